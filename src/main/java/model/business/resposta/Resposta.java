/*
 * Server reply carrying one message text, null when absent.
 */
package model.business.resposta;

public class Resposta {
	private String msg = null;

	public String getMsg() {
		return msg;
	}
}
