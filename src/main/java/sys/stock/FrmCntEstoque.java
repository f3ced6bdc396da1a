/*
 * Runs a stock count on the device: on start it fetches the open count from the web service and
 * shows its date and status, closing the app if that fails. A product code typed, scanned or
 * picked in FrmConsProdutos is looked up when the code field loses focus or a pick returns. The
 * lookup fills the product fields and stores the result in item. add then posts the product's
 * counted quantity plus the typed one and resets the form. estoque and item are the shared state,
 * and add only sends anything while item is set.
 */
package sys.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Method;

import model.business.contagemEstoque.ContagemEstoque;
import model.business.contagemEstoque.ContagemEstoqueItem;
import model.business.resposta.Resposta;

import sys.json.JsonUtil;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.Tipo;
import sys.widget.EditText.MyDigitsKeyListener;

public class FrmCntEstoque extends Activity {
	/**
	 * Request codes for startActivityForResult. FrmConsProdutos checks IDGETCODBARRAS for barcode
	 * results too.
	 */
	public static final int IDGETCODBARRAS = 9998;
	/**
	 * Request code for the product picker; its result carries the chosen product's code in the
	 * "codigo" extra.
	 */
	public static final int IDGETCONSPRODUTO = 99;
	
	private TextView txtEmissao = null;
	private TextView txtSituacao = null;
	private TextView txtMsg = null;

	private EditText edtQtdProd = null;
	private EditText edtCodProd = null;
	private TextView txtCodProd = null;
	private TextView txtGtinProd = null;
	private TextView txtRefProd = null;
	private TextView txtDescProd = null;
	private TextView txtUndEstoque = null;
	private TextView txtUndCntEstoque = null;
	private TextView txtGrupoProd = null;
	private TextView txtEstoqueProd = null;
	private TextView txtCntEstoqueProd = null;
	
	/**
	 * Count loaded once in onCreate; its id goes into every later request, so the other methods
	 * rely on it being non-null.
	 */
	private ContagemEstoque estoque = null;
	/**
	 * Product found by the last lookup, or null when none is loaded; clearValues and a new lookup
	 * both reset it.
	 */
	private ContagemEstoqueItem item = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cnt_estoque);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    // permitAll lifts every thread-policy check for this thread, and the requests below
		    // are made straight from UI callbacks.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		    StrictMode.setVmPolicy(builder.build());
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Order matters: views must be bound before clearValues writes to them, and loadCntEstoque
		// needs txtEmissao and txtSituacao.
		initComponents();
		clearValues();
		loadCntEstoque();
	}
	
	private void loadCntEstoque(){
		boolean erro = false;
		try {
			// When validaResposta accepts the response array, element 1 holds the JSON body.
			String _resp[] = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "cntEstoque/getCntEstoque");
			if (JsonUtil.validaResposta(_resp)){
				estoque = JsonUtil.getGson().fromJson(_resp[1], ContagemEstoque.class);
				if (estoque != null) {
					txtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA, estoque.getEmissao()));
					txtSituacao.setText(Funcoes.getFmtValue(Tipo.TEXTO, estoque.getStrSituacao()));
				}
				else
					erro = true;
			}
			else
				erro = true;
		} catch (Exception e) {
			erro = true;
			G.msgErro(this, e.getMessage());
		}
		
		// Any failure ends here: a rejected response, a null parse or an exception. An exception
		// shows its own message as well, so the user sees two.
		if (erro){
			G.msgErro(this, "Não foi possível carregar informações da Contagem de Estoque, verifique na Retaguarda a situação de inicio deste procedimento.");
			FuncoesAndroid.fecharApp(this, false);
		}
	}

	private void clearValues(){
		txtMsg.setText("");
		
		edtCodProd.setText("");
		edtQtdProd.setText("");
		txtCodProd.setText("");
		txtGtinProd.setText("");
		txtRefProd.setText("");
		txtDescProd.setText("");
		txtGrupoProd.setText("");
		txtCntEstoqueProd.setText("");
		txtEstoqueProd.setText("");
		txtUndCntEstoque.setText("");
		txtUndEstoque.setText("");
		
		edtCodProd.requestFocus();
		// Dropping item makes add a no-op until another product is looked up.
		item = null;
	}
	
	private void initComponents(){
		GApi.setBtCodBarras(this, (ImageButton)findViewById(R.id.btnBarCode));

		txtEmissao = (TextView)findViewById(R.id.txtEmissao);
		txtSituacao = (TextView)findViewById(R.id.txtSituacao);
		
		edtCodProd = (EditText)findViewById(R.id.edtCodProd);
		edtCodProd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only leaving the field with text in it triggers the lookup, so tabbing past an
				// empty code does nothing.
				if (!hasFocus) {
					if (!edtCodProd.getText().toString().equals("")) {
						setItem();
					}
				}
			}
		});
		
		edtQtdProd = (EditText)findViewById(R.id.edtQtdProd);
		// Restricts typing in the quantity field; the meaning of the two flags lies in
		// MyDigitsKeyListener.
		edtQtdProd.setKeyListener(new MyDigitsKeyListener(true, true));
		
		txtCodProd = (TextView)findViewById(R.id.txtCodigo);
		txtGtinProd = (TextView)findViewById(R.id.txtGTIN);
		txtRefProd = (TextView)findViewById(R.id.txtRef);
		txtDescProd = (TextView)findViewById(R.id.txtDescricao);
		txtGrupoProd = (TextView)findViewById(R.id.txtGrupo);
		txtCntEstoqueProd = (TextView)findViewById(R.id.txtCntEstoque);
		txtEstoqueProd = (TextView)findViewById(R.id.txtEstoque);
		txtUndCntEstoque = (TextView)findViewById(R.id.txtUndCntEstoque);
		txtUndEstoque = (TextView)findViewById(R.id.txtUndEstoque);

		txtMsg = (TextView)findViewById(R.id.txtMsg);
	}
	
	public void sair(View v){
		FuncoesAndroid.fecharApp(this, true);
	}
	
	public void buscarProduto(View v){
		Intent i = new Intent(this, FrmConsProdutos.class);
		startActivityForResult(i, IDGETCONSPRODUTO);
	}
	
	public void addQtdProd(View v){
		// Steps the typed quantity up by one, e.g. "2" becomes 3, and writes it back formatted as
		// a quantity.
		double value = Funcoes.strToDouble(edtQtdProd.getText().toString());
		value++;
		edtQtdProd.setText(Funcoes.getFmtValue(Tipo.QTADE, value));
	}

	public void delQtdProd(View v){
		// Same as addQtdProd but steps down, e.g. 3 becomes 2.
		double value = Funcoes.strToDouble(edtQtdProd.getText().toString());
		value--;

		edtQtdProd.setText(Funcoes.getFmtValue(Tipo.QTADE, value));
	}

	public void add(View v){
		txtMsg.setText("");
		if (item != null) {
			double qtd = Funcoes.strToDouble(edtQtdProd.getText().toString());
			try {
				// Sends the new running total, not the increment. For example, 5 already counted
				// plus 3 typed posts qtd=8.0, because %s formats the double sum.
				String _resp[] = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + 
						String.format("cntEstoque/atualiza?idProdEmp=%s&idCntEstoque=%s&qtd=%s", 
								item.getItemEstoque().getId(), estoque.getId(),
								item.getQtdade() + qtd));
				if (JsonUtil.validaResposta(_resp)){
					Resposta resposta = JsonUtil.getGson().fromJson(_resp[1],Resposta.class);
					// The form is reset only on an accepted response; on a rejected one the screen
					// stays as it was, with no message.
					clearValues();
					txtMsg.setText(resposta.getMsg());
				}
			} catch (Exception e) {
				G.msgErro(this, e.getMessage());
			}
			
		}
	}

	public void cancel(View v){
		clearValues();
	}
	
	/*** Eventos ***/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IDGETCODBARRAS:
			if (resultCode == RESULT_OK) {
				// With focus on the code field, moving it to the quantity below runs the lookup.
				edtCodProd.requestFocus();
				edtCodProd.setText(GApi.getResultCodBarras(data));
				openOptionsMenu();
				edtQtdProd.requestFocus();
			}
			break;
		case IDGETCONSPRODUTO:
			if (resultCode == RESULT_OK) {
				// Unlike a scan, no focus change happens here, so the lookup is started directly.
				edtCodProd.setText(data.getStringExtra("codigo"));
				setItem();
			}
			break;
		default:
			break;
		}
	}
	
	private void setItem(){
		txtMsg.setText("");
		// Cleared first so a failed lookup cannot leave the previous product active for add.
		item = null;
		boolean erro = false;
		try {
			String _resp[] = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + 
					String.format("cntEstoque/getItemCntEstoqueCodigo?idCntEstoque=%s&codProduto=%s", 
							estoque.getId(), edtCodProd.getText().toString()));
			if (JsonUtil.validaResposta(_resp)){
				item = JsonUtil.getGson().fromJson(_resp[1],ContagemEstoqueItem.class);
				if (item!=null){
					txtCodProd.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getCodigo()));
					txtGtinProd.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getGtin()));
					txtRefProd.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getReferencia()));
					txtDescProd.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getDescricao()));
					// Both unit labels show the same getUnidade value.
					txtUndCntEstoque.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getUnidade()));
					txtUndEstoque.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getItemEstoque().getUnidade()));
					txtEstoqueProd.setText(Funcoes.getFmtValue(Tipo.QTADE, item.getItemEstoque().getSaldo()));
					txtCntEstoqueProd.setText(Funcoes.getFmtValue(Tipo.QTADE, item.getQtdade()));
					// The quantity is emptied and focused so the next entry applies to the newly
					// found product.
					edtQtdProd.setText("");
					edtQtdProd.requestFocus();
				}
				else
					erro = true;
			}
			else
				erro = true;

			// The not-found message is skipped when the code field is empty.
			if (erro)
				if (!edtCodProd.getText().toString().equals(""))
					G.msgErro(this, "Produto não localizado!");
				
		} catch (Exception e) {
			G.msgErro(this, e.getMessage());
		}
	}
	
}
