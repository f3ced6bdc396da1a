/*
 * Stand-in for the back-office REST server ("Retaguarda") that the app calls: a small HTTP server
 * that answers the app's calls from dados.json, and keeps the quantities counted while it runs.
 * Start: see README.md.
 */
package retaguarda;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Retaguarda {
	private final JsonObject dados;
	private final Map<String, Double> contados = new HashMap<>();

	public Retaguarda(String arquivo) throws IOException {
		try (FileReader in = new FileReader(arquivo, StandardCharsets.UTF_8)) {
			dados = new Gson().fromJson(in, JsonObject.class);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Retaguarda na porta " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	public static HttpServer start(int porta) throws IOException {
		Retaguarda r = new Retaguarda("stubs/retaguarda/dados.json");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", r::responder);
		server.start();
		return server;
	}

	private void responder(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String par : query.split("&")) {
				String[] kv = par.split("=", 2);
				q.put(kv[0], (kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : ""));
			}
		JsonElement resp = null;
		if (path.equals("/"))
			resp = new JsonObject();
		else if (path.startsWith("/usuarioEmpresa/logarSistema/")) {
			String login = URLDecoder.decode(path.substring(29), StandardCharsets.UTF_8);
			for (JsonElement ue : dados.getAsJsonArray("usuariosEmpresa")) {
				JsonObject u = ue.getAsJsonObject().getAsJsonObject("usuario");
				if (u.get("login").getAsString().equalsIgnoreCase(login) && u.get("senha").getAsString().equals(q.get("senha")))
					resp = ue;
			}
		} else if (path.equals("/parametros/buscar"))
			resp = find(dados.getAsJsonArray("parametros"), "idEmpresa", q.get("idEmpresa"));
		else if (path.equals("/cntEstoque/getCntEstoque"))
			resp = dados.get("cntEstoque");
		else if (path.equals("/cntEstoque/getListaItemsEstoque")) {
			JsonArray lista = new JsonArray();
			for (JsonElement item : dados.getAsJsonArray("itens"))
				if (item.getAsJsonObject().get("idEmpresa").getAsString().equals(q.get("idEmp")))
					lista.add(item);
			resp = lista;
		} else if (path.startsWith("/cntEstoque/") && cntAberta(q.get("idCntEstoque"))) {
			if (path.equals("/cntEstoque/getItemCntEstoqueCodigo")) {
				JsonObject item = find(dados.getAsJsonArray("itens"), "codigo", q.get("codProduto"));
				if (item == null)
					item = find(dados.getAsJsonArray("itens"), "gtin", q.get("codProduto"));
				if (item != null) {
					JsonObject cnt = new JsonObject();
					cnt.add("itemEstoque", item);
					cnt.addProperty("qtdade", contados.getOrDefault(item.get("id").getAsString(), 0.0));
					resp = cnt;
				}
			} else if (path.equals("/cntEstoque/atualiza")) {
				JsonObject item = find(dados.getAsJsonArray("itens"), "id", q.get("idProdEmp"));
				if (item != null) {
					double qtd = Double.parseDouble(q.get("qtd"));
					contados.put(item.get("id").getAsString(), qtd);
					resp = new JsonObject();
					resp.getAsJsonObject().addProperty("msg", "Contagem de " + item.get("descricao").getAsString() + " atualizada: " + qtd);
				}
			}
		}
		byte[] body = (resp == null ? "{\"msg\":\"Não encontrado\"}" : resp.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(resp == null ? 404 : 200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private boolean cntAberta(String id) {
		return dados.getAsJsonObject("cntEstoque").get("id").getAsString().equals(id);
	}

	private static JsonObject find(JsonArray lista, String campo, String valor) {
		for (JsonElement e : lista)
			if (e.getAsJsonObject().get(campo).getAsString().equals(valor))
				return e.getAsJsonObject();
		return null;
	}
}
