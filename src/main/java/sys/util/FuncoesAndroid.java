/*
 * Holds one application context for helpers without an activity, such as Dispositivo, plus two
 * screen helpers: closing this activity and those below it in its task through finishAffinity,
 * optionally after a yes/no dialog, and hiding the soft keyboard.
 */
package sys.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public class FuncoesAndroid {
	private static Context context = null;

	public static void setContext(Context _context) {
		// Keeping the application context, not the caller's, avoids holding an activity after it
		// ends.
		context = _context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** Closes the app's screens; with confirmar it asks first. */
	public static void fecharApp(final Activity activity, boolean confirmar) {
		if (!confirmar) {
			activity.finishAffinity();
			return;
		}
		AlertDialog.Builder msg = new AlertDialog.Builder(activity);
		msg.setMessage("Deseja sair?");
		msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finishAffinity();
			}
		});
		msg.setNegativeButton("Nao", null);
		msg.show();
	}

	public static void escondeTeclado(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
