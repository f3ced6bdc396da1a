/*
 * Stock item record holding code, GTIN, reference, description, unit and balance, with getters
 * only and a toString built from the five text fields.
 */
package model.business.produto;

import sys.util.Funcoes;
import sys.util.Tipo;

public class ItemEstoque {
	private long id;
	private String codigo = null;
	private String gtin = null;
	private String referencia = null;
	private String descricao = null;
	private String unidade = null;
	private double saldo;

	public long getId() {
		return id;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getGtin() {
		return gtin;
	}

	public String getReferencia() {
		return referencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getUnidade() {
		return unidade;
	}

	public double getSaldo() {
		return saldo;
	}

	/** The text FrmConsProdutos searches: each text field followed by ';'. */
	@Override
	public String toString() {
		String s = "";
		// Each field is formatted as text, so a null one becomes empty but keeps its separator; a
		// code of 1002 with a null GTIN begins "1002;;".
		for (String campo : new String[] {codigo, gtin, referencia, descricao, unidade})
			s += Funcoes.getFmtValue(Tipo.TEXTO, campo) + ";";
		return s;
	}
}
