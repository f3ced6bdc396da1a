package sys.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class Funcoes {
	/** null gives "", a date dd/MM/yyyy, a quantity in pt-BR ("1.234,5"), text as it is. */
	public static String getFmtValue(Tipo tipo, Object value) {
		if (value == null)
			return "";
		switch (tipo) {
		case DATA:
			return new SimpleDateFormat("dd/MM/yyyy", Const.LBR).format(value);
		case QTADE:
			return new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Const.LBR)).format(value);
		default:
			return String.valueOf(value);
		}
	}

	/** Reads a quantity as getFmtValue(QTADE) writes it and a user types it (decimal comma); "" is 0. */
	public static double strToDouble(String value) {
		Number n = NumberFormat.getInstance(Const.LBR).parse(value.trim(), new ParsePosition(0));
		return (n == null ? 0 : n.doubleValue());
	}
}
