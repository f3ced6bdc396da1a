/*
 * Runs the login screen and opens the stock screen once the server accepts the user. onCreate
 * builds the form through initComponents, which refills user and password from device preferences
 * when the "save access" flag is set. logar sends the credentials in a GET request and reads the
 * user and company it gets back. It then starts the session, loads the company's parameters and
 * saves or clears the stored credentials. Every failure is shown as a toast and marks the user
 * field red.
 */
package sys.stock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.net.URLEncoder;

import model.business.parametros.Parametros;
import model.business.usuario.Sessao;
import model.business.usuario.UsuarioEmpresa;

import sys.Dispositivo;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;
import sys.widget.EditText.TextWatcherPlus;

public class FrmLogin extends Activity {
	private EditText edtUsuario = null;
	private EditText edtSenha = null;
	private CheckBox chkSalvarAcesso = null;
	private ImageButton btnOk = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_login);
		
		FuncoesAndroid.setContext(this);
		initComponents();
	}
	
	private void initComponents() {
		edtUsuario = (EditText) findViewById(R.id.edtUsuario);
		edtUsuario.addTextChangedListener(new TextWatcherPlus());
		
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		chkSalvarAcesso = (CheckBox) findViewById(R.id.chkSalvarAcesso);
		btnOk = (ImageButton) findViewById(R.id.btnOk);
		
		// The checkbox mirrors the saved flag, and stored credentials are only loaded into the
		// fields when that flag is true.
		boolean gravaAcesso = Dispositivo.getBoolPrefs("KEY_GRAVA_ACESSO");

		chkSalvarAcesso.setChecked(gravaAcesso);

		if (gravaAcesso) {
			String usuario = Dispositivo.getPrefs("KEY_USUARIO", "");
			String senha = Dispositivo.getPrefs("KEY_SENHA", "");
			
			edtUsuario.setText(usuario);
			edtSenha.setText(senha);
			
			// com os dados de acesso preenchidos, o foco vai direto para o botão de login
			if (!String.valueOf(edtUsuario.getText()).equals("") &&
				!String.valueOf(edtSenha.getText()).equals("")) {
					btnOk.requestFocus();
			}
		}
	}
	
	public void cancelar(View view) {
		FuncoesAndroid.fecharApp(this, false);
	}
	
	public void config(View view) {
		Intent i = new Intent(this, FrmConfiguracao.class);
		startActivity(i);
	}
	
	public void logar(View view) {
		if (!String.valueOf(edtUsuario.getText()).equals("") && 
			!String.valueOf(edtSenha.getText()).equals("")) {
			try {
				// URLEncoder turns spaces into '+', which is not a space inside a path segment, so
				// they are rewritten: "joao silva" becomes "joao%20silva". The password goes in
				// the query string, where '+' is read as a space.
				String usuarioUrl = URLEncoder.encode(edtUsuario.getText().toString().trim(), "UTF-8").replace("+", "%20");
				String senhaUrl = URLEncoder.encode(edtSenha.getText().toString().trim(), "UTF-8");
				String urlWSDL = String.format("%susuarioEmpresa/logarSistema/%s?senha=%s", JsonUtil.getUrlWSDL(), usuarioUrl, senhaUrl);
				// Going by its use here, index 0 holds the HTTP status as text and index 1 the
				// response body.
				String[] result = JsonUtil.executeGET(urlWSDL);
				
				if (result[0].equals("200")) { // Sucesso
					UsuarioEmpresa user = JsonUtil.getGson().fromJson(result[1], UsuarioEmpresa.class);
					
					if (user != null) {
						// A login is only accepted when it carries both a company and an employee.
						if ((user.getEmpresa() == null) || (user.getUsuario().getFuncionario() == null)) {
							edtUsuario.requestFocus();
							edtUsuario.setTextColor(Color.RED);
							edtUsuario.setSelection(String.valueOf(edtUsuario.getText()).length());
							Toast.makeText(this, "Funcionário não informado!", Toast.LENGTH_SHORT).show();	
						}
						else {
							// The session is started first because the parameter lookup below
							// needs the company id. A non-200 answer there leaves the parameters
							// unset without stopping the login.
							Sessao.initSessao(user);
							
							urlWSDL = String.format("%sparametros/buscar?idEmpresa=%s",JsonUtil.getUrlWSDL(),user.getEmpresa().getId());
							result = JsonUtil.executeGET(urlWSDL);
							if (result[0].equals("200")) { //SUCESSO
								Sessao.setParametros(JsonUtil.getGson().fromJson(result[1], Parametros.class));
							}

							// Preferences are written only after a successful login, so a failed
							// attempt never changes what is stored.
							Dispositivo.setPrefs("KEY_GRAVA_ACESSO", chkSalvarAcesso.isChecked());

							if (chkSalvarAcesso.isChecked()) {
								Dispositivo.setPrefs("KEY_USUARIO", String.valueOf(edtUsuario.getText()));
								Dispositivo.setPrefs("KEY_SENHA", String.valueOf(edtSenha.getText()));
							}
							else {
								Dispositivo.setPrefs("KEY_USUARIO", "");
								Dispositivo.setPrefs("KEY_SENHA", "");
							}
							
							// Finishing before starting the next screen drops the login from the
							// back stack.
							this.finish();
							startActivity(new Intent(this, FrmCntEstoque.class));						
						}
					}
					else
						throw new Exception("Usuário ou senha inválidos!");
				}
				else
					throw new Exception("Usuário ou senha inválidos!");
			} 
			catch (Exception e) {
				// Reached by the thrown "invalid" exceptions and by any encoding, network or
				// parsing error, whose message becomes the toast.
				edtUsuario.requestFocus();
				edtUsuario.setTextColor(Color.RED);
				edtUsuario.setSelection(String.valueOf(edtUsuario.getText()).length());
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// Both fields must be non-empty before any request is made.
			edtUsuario.requestFocus();
			edtUsuario.setTextColor(Color.RED);
			edtUsuario.setSelection(String.valueOf(edtUsuario.getText()).length());
			Toast.makeText(this, "Informe os dados de autenticação!", Toast.LENGTH_SHORT).show();				
		}
	}
	
}
