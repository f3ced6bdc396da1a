/*
 * Reads and writes string and boolean settings in one private preferences file, fetched anew on
 * each call, so a context must already be stored before the first call.
 */
package sys;

import android.content.Context;
import android.content.SharedPreferences;

import sys.util.FuncoesAndroid;

/** The app's preferences, on the context that FuncoesAndroid.setContext keeps. */
public class Dispositivo {
	private static SharedPreferences getSharedPrefs() {
		return FuncoesAndroid.getContext().getSharedPreferences("sys.stock", Context.MODE_PRIVATE);
	}

	public static String getPrefs(String key, String defValue) {
		return getSharedPrefs().getString(key, defValue);
	}

	public static boolean getBoolPrefs(String key) {
		return getSharedPrefs().getBoolean(key, false);
	}

	public static void setPrefs(String key, String value) {
		// commit stores synchronously, so a read made right after sees the new value.
		getSharedPrefs().edit().putString(key, value).commit();
	}

	public static void setPrefs(String key, boolean value) {
		getSharedPrefs().edit().putBoolean(key, value).commit();
	}
}
