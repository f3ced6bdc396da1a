/*
 * Read-only record of a stock count: id, issue date and status text, with getters only and null
 * defaults.
 */
package model.business.contagemEstoque;

import java.util.Date;

public class ContagemEstoque {
	private long id;
	private Date emissao = null;
	private String strSituacao = null;

	public long getId() {
		return id;
	}

	public Date getEmissao() {
		return emissao;
	}

	public String getStrSituacao() {
		return strSituacao;
	}
}
