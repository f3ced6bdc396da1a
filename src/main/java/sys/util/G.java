/*
 * Two quick dialogs: an error alert whose OK button only closes it, and a list that passes the
 * tapped item's index to the listener.
 */
package sys.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class G {
	public static void msgErro(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("Erro").setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void msgLista(Context context, String[] itens, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setItems(itens, listener).show();
	}
}
