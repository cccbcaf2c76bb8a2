/*
 * Stand-in for the app-hub feed server, which is outside the program: a small working replacement
 * on 127.0.0.1 (a free port) that serves the recommended-apps feed and the app icons from the data
 * it is given. The program reaches it through the system property cn.belrotor.apphub.server
 * (HubConfig.serverBase).
 *
 * GET /index.php/tools/fetch_app_update_info.php?clientID&packName&locale&secretKey
 *     answers {"status","locale","nr_apps","reset_type","app_update_infos":[...]} when secretKey is
 *     HMAC-MD5(packName, salt), else status "error" with no apps.
 * GET /icons/NAME  the icon bytes given under NAME (404 when unknown).
 * Each entry's icon_url names an icon; the feed gives it as this server's /icons/ address.
 */
package cn.belrotor.stubs.apphub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppHubFeedServer {
    /** The columns of one feed entry, in the feed's order. */
    public static final String[] COLUMNS = {"app_update_type", "pack_name", "name", "short_desc",
            "author", "icon_url", "eai_info", "ver_name", "valid_period", "apk_url", "ver_change",
            "updated_rate"};

    private final HttpServer server;
    private final String salt;
    private final List<Map<String, String>> apps = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, byte[]> icons = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AppHubFeedServer(String salt) throws IOException {
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index.php/tools/fetch_app_update_info.php", this::feed);
        server.createContext("/icons/", this::icon);
        server.start();
    }

    /** The base address to give the program (cn.belrotor.apphub.server). */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an app to the feed: values in COLUMNS order. */
    public void addApp(String... values) {
        Map<String, String> app = new LinkedHashMap<String, String>();
        for (int i = 0; i < COLUMNS.length; i++) {
            app.put(COLUMNS[i], i < values.length ? values[i] : "");
        }
        apps.add(app);
    }

    public void addIcon(String name, byte[] png) {
        icons.put(name, png);
    }

    /** The paths (with query) asked so far. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    static String hmacMd5Hex(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private void feed(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        Map<String, String> q = query(ex);
        String pack = q.get("packName");
        boolean signed = pack != null && hmacMd5Hex(pack, salt).equals(q.get("secretKey"));
        String locale = q.containsKey("locale") ? q.get("locale") : "";
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"locale\":").append(json(locale));
        sb.append(",\"status\":").append(json(signed ? "ok" : "error"));
        List<Map<String, String>> list = signed ? new ArrayList<Map<String, String>>(apps)
                : new ArrayList<Map<String, String>>();
        sb.append(",\"nr_apps\":").append(list.size());
        sb.append(",\"reset_type\":").append(json("0"));
        sb.append(",\"app_update_infos\":[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : list.get(i).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                String v = e.getValue();
                if ("icon_url".equals(e.getKey()) && v.length() > 0 && !v.contains("://")) {
                    v = base() + "/icons/" + v;
                }
                sb.append(json(e.getKey())).append(':').append(json(v));
            }
            sb.append('}');
        }
        sb.append("]}");
        send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes("UTF-8"));
    }

    private void icon(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        String name = ex.getRequestURI().getPath().substring("/icons/".length());
        byte[] png = icons.get(name);
        if (png == null) {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
