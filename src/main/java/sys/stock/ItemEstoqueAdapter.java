/*
 * Shows stock items as list rows with alternating backgrounds and code, GTIN, reference,
 * description and balance columns. getView reuses a recycled row or builds a new one, then hands
 * it to populateDataForRow, which fills the texts for that position.
 */
package sys.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.produto.ItemEstoque;

import sys.util.Funcoes;
import sys.util.Tipo;

public class ItemEstoqueAdapter extends ArrayAdapter<ItemEstoque> {
	/**
	 * Layout id kept for inflating new rows in getView.
	 */
	private int resource = 0;

	public ItemEstoqueAdapter(Context context, int _resource, List<ItemEstoque> _objects) {
		super(context, _resource, _objects);
		
		resource = _resource;
	}

	public void populateDataForRow(View parentView, ItemEstoque item, int position) {
		View infoView = parentView.findViewById(R.id.rowProduto);
		// setMinimumHeight takes pixels, not density-independent units.
		infoView.setMinimumHeight(48);
		
		// linhas pares e ímpares com fundos alternados
		if (position % 2 == 0)
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		else
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		
		// A null item leaves whatever texts the reused row already showed.
		if (item != null) {
			TextView txtCodigo = (TextView) infoView.findViewById(R.id.txtCodigo);
			txtCodigo.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getCodigo()));

			TextView txtGTIN = (TextView) infoView.findViewById(R.id.txtGTIN);
			txtGTIN.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getGtin()));
			
			TextView txtRef = (TextView) infoView.findViewById(R.id.txtRef);
			txtRef.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getReferencia()));
			
			TextView txtDescricao = (TextView) infoView.findViewById(R.id.txtDescricao);
			txtDescricao.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getDescricao()));
			
			TextView txtEstoque = (TextView) infoView.findViewById(R.id.txtEstoque);
			// The formatted balance and the unit are joined with one space, for example the
			// quantity followed by "UN".
			txtEstoque.setText(Funcoes.getFmtValue(Tipo.QTADE,item.getSaldo())+" "+Funcoes.getFmtValue(Tipo.TEXTO, item.getUnidade()));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemEstoque item = getItem(position);

		ViewGroup parentView;
		
		// New rows are a LinearLayout with the layout inflated into it. Recycled rows can be cast
		// back because this adapter creates no other kind.
		if (convertView == null) {
			parentView = new LinearLayout(getContext());

			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}

		populateDataForRow(parentView, item, position);

		return parentView;
	}
}
