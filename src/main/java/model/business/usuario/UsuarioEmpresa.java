/*
 * Links a user to a company; Sessao reads the company from here for getEmpresaLogada.
 */
package model.business.usuario;

import model.business.empresa.Empresa;

public class UsuarioEmpresa {
	private Empresa empresa = null;
	private Usuario usuario = null;

	public Empresa getEmpresa() {
		return empresa;
	}

	public Usuario getUsuario() {
		return usuario;
	}
}
