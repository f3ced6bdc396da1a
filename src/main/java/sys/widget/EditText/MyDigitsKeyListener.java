/*
 * Key filter and reported input type built from the same two flags, so the soft keyboard and the
 * accepted characters agree.
 */
package sys.widget.EditText;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Digits, with '-' when sign and the decimal comma when decimal. */
public class MyDigitsKeyListener extends NumberKeyListener {
	private char[] accepted = null;
	private int inputType = InputType.TYPE_CLASS_NUMBER;

	public MyDigitsKeyListener(boolean sign, boolean decimal) {
		// With both flags the accepted set is "0123456789-,"; a dot is refused, matching the
		// decimal comma strToDouble reads.
		accepted = ("0123456789" + (sign ? "-" : "") + (decimal ? "," : "")).toCharArray();
		if (sign)
			inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		if (decimal)
			inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
	}

	@Override
	protected char[] getAcceptedChars() {
		return accepted;
	}

	@Override
	public int getInputType() {
		return inputType;
	}
}
