package sys.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import sys.Dispositivo;

/** Calls to the back-office server ("Retaguarda") at the host and port saved by FrmConfiguracao. */
public class JsonUtil {
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

	public static Gson getGson() {
		return gson;
	}

	public static JsonArray getJsonArray(String json) {
		return JsonParser.parseString(json).getAsJsonArray();
	}

	public static String getUrlWSDL() {
		return String.format("http://%s:%s/", Dispositivo.getPrefs("KEY_SERVIDOR", ""), Dispositivo.getPrefs("KEY_PORTA", "8080"));
	}

	/** Returns {status code, body}; the body of an error answer too. Throws when no server answers. */
	public static String[] executeGET(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(5000);
		try {
			int status = con.getResponseCode();
			InputStream in = (status < 400 ? con.getInputStream() : con.getErrorStream());
			String body = "";
			if (in != null) {
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
				body = (s.hasNext() ? s.next() : "");
				s.close();
			}
			return new String[] {String.valueOf(status), body};
		} finally {
			con.disconnect();
		}
	}

	public static boolean validaResposta(String[] resp) {
		return resp[0].equals("200") && (resp[1] != null) && !resp[1].equals("");
	}

	/** True only when a server answers at http://host:port/path. */
	public static boolean setServer(Context context, String host, String path, String port) {
		try {
			executeGET(String.format("http://%s:%s/%s", host, port, path));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
