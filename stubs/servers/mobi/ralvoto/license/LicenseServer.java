package mobi.ralvoto.license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside licence server (tests only), on 127.0.0.1 at a free port. It always
 * refuses: every query gets status "invalid" for the client that asked, with the licence type and
 * the purchase and app-info addresses it is given. Point LicenseClient.serverBase at baseUrl() (or
 * set the system property mobi.ralvoto.license.server).
 */
public class LicenseServer {
	private final HttpServer server;
	private final int licenseType;
	private final String purchaseUrl;
	private final String appInfoUrl;
	/** The queries received, as name/value maps. */
	public final List<Map<String, String>> queries = new ArrayList<Map<String, String>>();

	public LicenseServer(int licenseType, String purchaseUrl, String appInfoUrl) throws IOException {
		this.licenseType = licenseType;
		this.purchaseUrl = purchaseUrl;
		this.appInfoUrl = appInfoUrl;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/tools/get_license.php";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		queries.add(query);
		String client = query.containsKey("clientID") ? query.get("clientID") : "";
		byte[] body = ("{\"status\":\"invalid\",\"userID\":\"" + client + "\",\"validUntil\":0,\"licenseType\":"
				+ licenseType + ",\"priceInPoint\":0,\"appInfoURL\":\"" + appInfoUrl + "\",\"purchaseURL\":\""
				+ purchaseUrl + "\"}").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
