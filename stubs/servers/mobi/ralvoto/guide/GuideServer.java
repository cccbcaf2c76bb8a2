package mobi.ralvoto.guide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside guide server (tests only): serves, on 127.0.0.1 at a free port, the
 * newest version of the launcher and the recommended apps and games it is given, in the form that
 * mobi.ralvoto.guide reads: /version, /apps, each app's file /files/PKG.apk, its detail /detail/PKG
 * ({"title", "image"}) and picture /images/PKG.png. Point the app at it with
 * GuideLoader.serverBase = server.baseUrl() (or the system property mobi.ralvoto.guide.server).
 */
public class GuideServer {
	private final HttpServer server;
	private String version;
	private final List<String> apps = new ArrayList<String>();
	private final List<String> games = new ArrayList<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Count of requests per path, to see what the app asked for. */
	public final Map<String, Integer> requests = new LinkedHashMap<String, Integer>();

	public GuideServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/guide";
	}

	public void stop() {
		server.stop(0);
	}

	private String add(String name, String pkg, int versionCode, int weight, byte[] apk, byte[] picture)
			throws IOException {
		files.put("/files/" + pkg + ".apk", apk);
		files.put("/images/" + pkg + ".png", picture);
		files.put("/detail/" + pkg, ("{\"title\":" + quote(name) + ",\"image\":\"/images/" + pkg + ".png\"}").getBytes("UTF-8"));
		return "{\"name\":" + quote(name) + ",\"package\":" + quote(pkg) + ",\"versionCode\":" + versionCode
				+ ",\"progress\":\"" + weight + "\",\"url\":\"/files/" + pkg + ".apk\",\"detail\":\"/detail/" + pkg + "\"}";
	}

	/** The newest version of the launcher itself. */
	public synchronized void setVersion(String name, String pkg, int versionCode, int weight, byte[] apk, byte[] picture)
			throws IOException {
		version = add(name, pkg, versionCode, weight, apk, picture);
	}

	public synchronized void addApp(String name, String pkg, int weight, byte[] apk, byte[] picture) throws IOException {
		apps.add(add(name, pkg, 1, weight, apk, picture));
	}

	public synchronized void addGame(String name, String pkg, int weight, byte[] apk, byte[] picture) throws IOException {
		games.add(add(name, pkg, 1, weight, apk, picture));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Integer n = requests.get(path);
		requests.put(path, n == null ? 1 : n + 1);
		String api = path.startsWith("/guide") ? path.substring(6) : path;
		byte[] body;
		if (api.equals("/version")) {
			body = version == null ? null : version.getBytes("UTF-8");
		} else if (api.equals("/apps")) {
			body = ("{\"apps\":" + apps + ",\"games\":" + games + "}").getBytes("UTF-8");
		} else {
			body = files.get(api);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
