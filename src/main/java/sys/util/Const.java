/*
 * Holds the pt-BR locale that number, date and upper-case formatting share.
 */
package sys.util;

import java.util.Locale;

public class Const {
	public static final Locale LBR = new Locale("pt", "BR");
}
