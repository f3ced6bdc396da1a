/*
 * Wires an image button to launch an outside activity for a result, and reads that result back;
 * onActivityResult must tell the two request codes apart first.
 */
package sys.util;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;

/** Buttons that start a barcode scanner (result 9998) or the speech recognizer (result 9999). */
public class GApi {
	public static void setBtCodBarras(Activity activity, ImageButton button) {
		setBtIntent(activity, button, new Intent("com.google.zxing.client.android.SCAN"), 9998);
	}

	public static String getResultCodBarras(Intent data) {
		// Gives null when the returned intent has no scan text.
		return data.getStringExtra("SCAN_RESULT");
	}

	public static void setBtFala(Activity activity, ImageButton button) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		setBtIntent(activity, button, intent, 9999);
	}

	public static String[] getResultFala(Intent data) {
		// Throws NullPointerException when no recognition list is returned.
		return data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).toArray(new String[0]);
	}

	/**
	 * The same intent is reused on every click; with no app to handle it, startActivityForResult
	 * throws ActivityNotFoundException.
	 */
	private static void setBtIntent(final Activity activity, ImageButton button, final Intent intent, final int requestCode) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}
}
