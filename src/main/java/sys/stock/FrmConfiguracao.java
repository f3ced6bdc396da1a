/*
 * Lets the user set the web-service host and port, shown alongside the device's local IP.
 * setConfig stores both values, reads them back and asks JsonUtil.setServer to accept them. If it
 * does, the user can confirm and move on to FrmLogin; if not, the server field is highlighted in
 * red.
 */
package sys.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sys.Dispositivo;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;
import sys.util.UtilIP;

public class FrmConfiguracao extends Activity {

	private EditText edtServidor = null;
	private EditText edtPorta = null;
	private TextView txtIpLocal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_configuracao);
		FuncoesAndroid.setContext(this);

		initComponents();

		String servidor = Dispositivo.getPrefs("KEY_SERVIDOR", "");
		// The port falls back to "8080" when nothing is stored; the server has no default.
		String porta = Dispositivo.getPrefs("KEY_PORTA", "8080");
		edtServidor.setText(servidor);
		edtPorta.setText(porta);

		String ip = UtilIP.getLocalIpAddress(true);
		// A null address is shown as 0.0.0.0.
		txtIpLocal.setText((ip == null ? "0.0.0.0" : ip));
		edtServidor.requestFocus();
	}

	private void initComponents() {
		edtServidor = (EditText) findViewById(R.id.edtServidor);
		edtPorta = (EditText) findViewById(R.id.edtPorta);
		txtIpLocal = (TextView) findViewById(R.id.txtIpLocal);
	}

	public void setConfig(View view) {
		// The values are stored before the check, so they stay saved even when setServer returns
		// false.
		Dispositivo.setPrefs("KEY_SERVIDOR", String.valueOf(edtServidor.getText()));
		Dispositivo.setPrefs("KEY_PORTA", String.valueOf(edtPorta.getText()));
		String servidor = Dispositivo.getPrefs("KEY_SERVIDOR", "");
		String porta = Dispositivo.getPrefs("KEY_PORTA", "");

		if (JsonUtil.setServer(this, servidor, "", porta)) {
			Toast.makeText(this, "Servidor de Acesso configurado..!",
					Toast.LENGTH_SHORT).show();
			AlertDialog.Builder msg = new AlertDialog.Builder(this);
			msg.setMessage("Confirmar configuração?");
			msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes this screen before opening the login, so back from the login does not
					// return here.
					finish();
					startActivity(new Intent(FrmConfiguracao.this,
							FrmLogin.class));
				}
			});
			msg.setNegativeButton("Nao", null);
			msg.show();
		} else {
			edtServidor.requestFocus();
			edtServidor.setTextColor(Color.RED);
			// Puts the cursor after the last character so the host can be corrected at once.
			edtServidor.setSelection(String.valueOf(edtServidor.getText())
					.length());
			Toast.makeText(this, "Falha no acesso ao servidor...!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
