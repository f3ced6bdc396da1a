/*
 * User record giving access to its linked employee, which may be null.
 */
package model.business.usuario;

import model.business.funcionario.Funcionario;

public class Usuario {
	private Funcionario funcionario = null;

	public Funcionario getFuncionario() {
		return funcionario;
	}
}
