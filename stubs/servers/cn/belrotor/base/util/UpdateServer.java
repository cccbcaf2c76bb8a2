package cn.belrotor.base.util;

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
 * Stand-in for the outside update server (tests only), on 127.0.0.1 at a free port. It knows the
 * newest version (name, change notes, app file) of one package and answers
 * /check_update.php?clientID=&packName=&channelID=&version= as ClientIdUtils.checkUpdate reads it:
 * isUpdateFlag "1" with apk_url and ver_change when the asking version is older, else "0". The
 * app file is served at /files/PACKAGE.apk. Point ClientIdUtils.updateServer at baseUrl() (or set
 * the system property cn.belrotor.update.server).
 */
public class UpdateServer {
	private final HttpServer server;
	private final String packageName;
	private final String versionName;
	private final String changes;
	private final byte[] apk;
	/** The queries received, as name/value maps. */
	public final List<Map<String, String>> queries = new ArrayList<Map<String, String>>();

	public UpdateServer(String packageName, String versionName, String changes, byte[] apk) throws IOException {
		this.packageName = packageName;
		this.versionName = versionName;
		this.changes = changes;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/tools";
	}

	public void stop() {
		server.stop(0);
	}

	/** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json";
		if (path.endsWith("/check_update.php")) {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			queries.add(query);
			String asked = query.get("version");
			boolean newer = packageName.equals(query.get("packName")) && asked != null && compare(asked, versionName) < 0;
			String json = newer
					? "{\"isUpdateFlag\":\"1\",\"apk_url\":\"" + baseUrl() + "/files/" + packageName + ".apk\",\"ver_change\":\""
							+ changes.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"
					: "{\"isUpdateFlag\":\"0\"}";
			body = json.getBytes("UTF-8");
		} else if (path.endsWith("/files/" + packageName + ".apk")) {
			body = apk;
			type = "application/vnd.android.package-archive";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
