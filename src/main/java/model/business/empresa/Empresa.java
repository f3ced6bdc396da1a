/*
 * Company record that exposes only its id, zero by default.
 */
package model.business.empresa;

public class Empresa {
	private long id;

	public long getId() {
		return id;
	}
}
