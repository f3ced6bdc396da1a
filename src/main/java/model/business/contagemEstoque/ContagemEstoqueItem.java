/*
 * Pairs one stock item with the quantity counted for it; the item is null and the quantity zero
 * until filled.
 */
package model.business.contagemEstoque;

import model.business.produto.ItemEstoque;

public class ContagemEstoqueItem {
	private ItemEstoque itemEstoque = null;
	private double qtdade;

	public ItemEstoque getItemEstoque() {
		return itemEstoque;
	}

	public double getQtdade() {
		return qtdade;
	}
}
