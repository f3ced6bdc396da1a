/*
 * Static session shared by the whole process: the logged-in user-company link, its parameters and
 * a cached stock item list. initSessao replaces the user and clears both others, so nothing from
 * an earlier login remains.
 */
package model.business.usuario;

import java.util.ArrayList;

import model.business.empresa.Empresa;
import model.business.parametros.Parametros;
import model.business.produto.ItemEstoque;

public class Sessao {
	private static UsuarioEmpresa usuarioEmpresa = null;
	private static Parametros parametros = null;
	private static ArrayList<ItemEstoque> lstItemsEstoque = null;

	public static void initSessao(UsuarioEmpresa user) {
		usuarioEmpresa = user;
		parametros = null;
		lstItemsEstoque = null;
	}

	public static Empresa getEmpresaLogada() {
		// Throws NullPointerException until initSessao has set a user.
		return usuarioEmpresa.getEmpresa();
	}

	public static void setParametros(Parametros _parametros) {
		parametros = _parametros;
	}

	public static ArrayList<ItemEstoque> getLstItemsEstoque() {
		return lstItemsEstoque;
	}

	public static void setLstItemsEstoque(ArrayList<ItemEstoque> lista) {
		lstItemsEstoque = lista;
	}
}
