/*
 * Value kinds that Funcoes.getFmtValue switches on: date, text, quantity.
 */
package sys.util;

public enum Tipo {
	DATA, TEXTO, QTADE
}
