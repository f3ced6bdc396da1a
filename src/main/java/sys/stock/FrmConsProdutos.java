/*
 * Shows the stock items for the company in session and returns the one the user picks. On open, a
 * worker thread takes the list cached in Sessao, or fetches it from the web service and caches it,
 * while handlers on the UI thread show and then dismiss a progress dialog. pesquisar runs a
 * SearchListTask that fills filtro from lista and swaps it into the list. Tapping a row and
 * confirming returns its id and code to the caller as RESULT_OK. Voice and barcode results only
 * fill the search box; the search still runs through pesquisar.
 */
package sys.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import model.business.produto.ItemEstoque;
import model.business.usuario.Sessao;

import sys.json.JsonUtil;
import sys.util.Const;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclasses in executaConsulta.
 */
@SuppressLint("HandlerLeak")
public class FrmConsProdutos extends Activity {
	private TextView txtTitle = null;
	private TextView txtColunas = null;
	private ListView listview = null;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null;
	/**
	 * Monitor held by onPostExecute while it sets the adapter.
	 */
	private Object searchLock = new Object();
	/**
	 * Latest search; pesquisar cancels it if it has not finished before starting another.
	 */
	private SearchListTask curSearchTask = null;
	/**
	 * Full item list, possibly the object cached in Sessao.
	 */
	private ArrayList<ItemEstoque> lista = null;
	/**
	 * Result of the last search, refilled in place by each task.
	 */
	private ArrayList<ItemEstoque> filtro = null;
	private ItemEstoqueAdapter adapter = null;
	private EditText searchBox;
	private String searchString;
	/**
	 * Row tapped last, read when the confirm dialog's Sim button runs.
	 */
	protected ItemEstoque produto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_cod_bar);
		FuncoesAndroid.setContext(this);

		initComponents();
		executaConsulta();
	}

	private void executaConsulta() {
		// Created on the UI thread, so its messages run there; it opens the progress dialog.
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsProdutos.this);
				progressDialog.setTitle("Consultando Produtos");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};

		// The worker posts to dialogHandler before this one, and both are on the same looper, so
		// the dialog exists before dismiss runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				setAdapter(lista);
			}
		};

		Thread carregaLista = new Thread() {
			@Override
			public void run() {
				dialogHandler.sendEmptyMessage(0);
				if (Sessao.getLstItemsEstoque() != null){
					// With a cached list, no request is made and lista becomes the session's list.
					lista = Sessao.getLstItemsEstoque();
				}
				else
					try {
						String _resp[] = JsonUtil.executeGET(JsonUtil.getUrlWSDL() +
								String.format("cntEstoque/getListaItemsEstoque?idEmp=%s", Sessao.getEmpresaLogada().getId()));		
						if (JsonUtil.validaResposta(_resp)) {
							JsonArray array = JsonUtil.getJsonArray(_resp[1]);
							for (int i = 0; i < array.size(); i++) {
								lista.add(JsonUtil.getGson().fromJson(array.get(i), ItemEstoque.class));
							}
							// Caching the filled list lets later openings skip the request.
							Sessao.setLstItemsEstoque(lista);
						}
					} catch (final Exception e) {
						// Toast must be shown from the UI thread
						FrmConsProdutos.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FrmConsProdutos.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				// Sent after success and after failure alike, so the dialog always closes; after a
				// failure the list shown may be empty.
				handler.sendEmptyMessage(0);
			}
		};
		carregaLista.start();
	}

	private void setAdapter(ArrayList<ItemEstoque> _lista) {
		adapter = new ItemEstoqueAdapter(this, R.layout.row_produto, _lista);
		listview.setAdapter(adapter);
	}

	private void initComponents() {
		GApi.setBtFala(this, (ImageButton)findViewById(R.id.btnFala));
		GApi.setBtCodBarras(this, (ImageButton)findViewById(R.id.btnBarCode));
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setText("Consulta Items de Estoque");

		txtColunas = (TextView)findViewById(R.id.txtColunas);
		txtColunas.setText("Cod. | Descrição | Estoque");

		lista = new ArrayList<ItemEstoque>();
		filtro = new ArrayList<ItemEstoque>();
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// Read from the list view's current adapter, so a position in a filtered list maps
				// to the filtered item.
				produto = (ItemEstoque) listview.getItemAtPosition(position);
				AlertDialog.Builder msg = new AlertDialog.Builder(
						FrmConsProdutos.this);
				msg.setMessage("Selecionar este registro?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent data = new Intent();
							data.putExtra("id", String.valueOf(produto.getId()));
							// FrmCntEstoque reads this "codigo" extra to run its lookup.
							data.putExtra("codigo", produto.getCodigo());
							setResult(RESULT_OK, data);
							FrmConsProdutos.this.finish();
						} catch (Exception e) {
							Toast.makeText(FrmConsProdutos.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				msg.setNegativeButton("Nao", null);
				msg.show();
			}
		});

		searchBox = (EditText)findViewById(R.id.edtValue);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void retornar(View v) {
		finish();
	}

	/**
	 * Back does nothing, so the screen is left only by retornar or by picking an item.
	 */
	@Override
	public void onBackPressed() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// resultado do reconhecimento de fala
			if (requestCode == 9999) {
				final String[] itens = GApi.getResultFala(data);
				G.msgLista(this, itens, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchBox.setText(itens[which]);
						openOptionsMenu();						
					}
				});
			}
			// resultado da leitura de código de barras
			else if (requestCode == FrmCntEstoque.IDGETCODBARRAS) {
				// Only fills the box; the user still runs pesquisar.
				searchBox.setText(GApi.getResultCodBarras(data));
			} 
		}		
	}
	
	public void pesquisar(View v){
		FuncoesAndroid.escondeTeclado(this);

		// The keyword is trimmed and upper-cased with Const.LBR; item text is upper-cased the same
		// way before comparing.
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);
		if (curSearchTask != null	&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				// A task cancelled this way does not reach onPostExecute, so it cannot overwrite
				// the newer result.
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}

		curSearchTask = new SearchListTask(searchString);
		curSearchTask.execute();
	}

	private class SearchListTask extends AsyncTask<String, Void, String> {
		private String keyword = "";

		public SearchListTask(String searchString) {
			keyword = searchString;
		}

		@Override
		protected void onPreExecute() {
			// The list is detached on the UI thread. filtro is emptied in the background pass, which
			// runs after any cancelled one has finished.
			listview.setAdapter(null);
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			filtro.clear();
			// An empty keyword copies every item into filtro.
			if (keyword.trim().equals("")) {
				for (ItemEstoque item : lista) {
					filtro.add(item);
				}
				return null;
			}

			// First pass: a keyword equal to a whole ';'-bounded piece of the item's text. For
			// example ";123;ARROZ;10" matches "123" but not "12". The pass stops at the first hit.
			for (ItemEstoque item : lista) {
				String c = ";" + item.toString().trim().toUpperCase(Const.LBR);
				if (c.indexOf(";" + keyword + ";", 0) > -1) {
					filtro.add(item);
					break;
				}
			}
			// Second pass, only when the first found nothing: every item whose text contains the
			// keyword anywhere, so "12" matches "123;ARROZ;10".
			if (filtro.size() == 0) {
				for (ItemEstoque item : lista) {
					String c = item.toString().trim()
							.toUpperCase(Const.LBR);
					if (c.indexOf(keyword, 0) > -1) {
						filtro.add(item);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				// When nothing matches a non-empty keyword, the list stays detached from
				// onPreExecute and shows blank.
				if (filtro.size() > 0) {
					setAdapter(filtro);
				} else if (keyword.equals(""))
					setAdapter(lista);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

	}

}
