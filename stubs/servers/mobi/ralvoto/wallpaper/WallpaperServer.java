package mobi.ralvoto.wallpaper;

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
 * Stand-in for the outside wallpaper server (tests only): serves, on 127.0.0.1 at a free port, the
 * categories and wallpapers it is given, in the form that mobi.ralvoto.wallpaper.api reads:
 * /groups, /imglist?group=&page=&size= (group 0 = all), /hot?page=&size=, /latest?page=&size=,
 * /detail?id= and the images under /images/. Point the app at it with
 * WallpaperApi.serverBase = server.baseUrl() (or the system property mobi.ralvoto.wallpaper.server).
 */
public class WallpaperServer {
	static final class Category {
		int id;
		String name;
		String cover;
	}

	static final class Wallpaper {
		int id;
		int category;
		String name;
		String author;
		String resolution;
		String image;
		String thumb;
		int size;
		int downloads;
		boolean hot;
	}

	private final HttpServer server;
	private final List<Category> categories = new ArrayList<Category>();
	private final List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Count of requests per path (without the query), to see what the app asked for. */
	public final Map<String, Integer> requests = new LinkedHashMap<String, Integer>();

	public WallpaperServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addCategory(int id, String name, byte[] cover) {
		Category c = new Category();
		c.id = id;
		c.name = name;
		c.cover = "/images/cover" + id + ".png";
		files.put(c.cover, cover);
		categories.add(c);
	}

	/** Adds a wallpaper with its full image and thumbnail (PNG bytes); hot ones are recommended. */
	public synchronized void addWallpaper(int id, int category, String name, String author, String resolution,
			byte[] image, byte[] thumb, boolean hot) {
		Wallpaper w = new Wallpaper();
		w.id = id;
		w.category = category;
		w.name = name;
		w.author = author;
		w.resolution = resolution;
		w.image = "/images/wallpaper" + id + ".png";
		w.thumb = "/images/thumb" + id + ".png";
		w.size = image.length;
		w.hot = hot;
		files.put(w.image, image);
		files.put(w.thumb, thumb);
		wallpapers.add(w);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		Integer n = requests.get(path);
		requests.put(path, n == null ? 1 : n + 1);
		String api = path.startsWith("/api") ? path.substring(4) : path;
		byte[] body;
		String type = "application/json";
		if (files.containsKey(api)) {
			body = files.get(api);
			type = "image/png";
			for (Wallpaper w : wallpapers) {
				if (api.equals(w.image)) {
					w.downloads++;
				}
			}
		} else if (api.equals("/groups")) {
			StringBuilder sb = new StringBuilder();
			for (Category c : categories) {
				sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(c.id).append(",\"name\":")
						.append(quote(c.name)).append(",\"path\":").append(quote(c.cover)).append('}');
			}
			body = list(sb.toString(), categories.size());
		} else if (api.equals("/imglist") || api.equals("/hot") || api.equals("/latest")) {
			int group = intParam(query, "group", 0);
			List<Wallpaper> selected = new ArrayList<Wallpaper>();
			for (Wallpaper w : wallpapers) {
				if (api.equals("/hot") ? w.hot : api.equals("/latest") || group == 0 || w.category == group) {
					selected.add(w);
				}
			}
			if (api.equals("/latest")) {
				java.util.Collections.reverse(selected);
			}
			int page = intParam(query, "page", 0);
			int size = intParam(query, "size", 10);
			StringBuilder sb = new StringBuilder();
			for (int i = page * size; i < Math.min(selected.size(), (page + 1) * size); i++) {
				sb.append(sb.length() == 0 ? "" : ",").append(entry(selected.get(i)));
			}
			body = list(sb.toString(), selected.size());
		} else if (api.equals("/detail")) {
			int id = intParam(query, "id", -1);
			body = null;
			for (Wallpaper w : wallpapers) {
				if (w.id == id) {
					String category = null;
					for (Category c : categories) {
						if (c.id == w.category) {
							category = c.name;
						}
					}
					body = ("{\"baseUrl\":" + quote(baseUrl()) + ",\"category\":" + quote(category) + ",\"entry\":"
							+ entry(w) + "}").getBytes("UTF-8");
				}
			}
		} else {
			body = null;
		}
		if (body == null) {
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

	private String entry(Wallpaper w) {
		return "{\"id\":" + w.id + ",\"name\":" + quote(w.name) + ",\"author\":" + quote(w.author) + ",\"path\":"
				+ quote(w.image) + ",\"thumb\":" + quote(w.thumb) + ",\"size\":" + quote(w.size / 1024 + " KB")
				+ ",\"resolution\":" + quote(w.resolution) + ",\"downloads\":" + w.downloads + "}";
	}

	private byte[] list(String entries, int total) throws IOException {
		return ("{\"baseUrl\":" + quote(baseUrl()) + ",\"total\":" + total + ",\"entries\":[" + entries + "]}")
				.getBytes("UTF-8");
	}

	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static int intParam(Map<String, String> query, String name, int def) {
		try {
			return Integer.parseInt(query.get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}
}
