// Stand-in for the outside report server (crash reports, first-run "data"/"shortcut" reports):
// a small working replacement on 127.0.0.1 that takes POST /<target> and keeps each body, in
// order, in memory and as a file in the folder it is given. The app reaches it through
// ExceptionReportTask.serverBase (system property cn.belrotor.report.server).
package cn.belrotor.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportServer {
    /** One report received. */
    public static class Report {
        public final String target;
        public final String query;
        public final String body;

        Report(String target, String query, String body) {
            this.target = target;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final File folder;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    public ReportServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address to put in front of "/<target>". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<Report>(reports);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code;
        if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/report/")
                || path.length() <= "/report/".length()) {
            code = 404;
        } else {
            String target = path.substring("/report/".length());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            String body = new String(bytes.toByteArray(), "UTF-8");
            synchronized (reports) {
                reports.add(new Report(target, exchange.getRequestURI().getQuery(), body));
                FileOutputStream out = new FileOutputStream(new File(folder,
                        reports.size() + "-" + target.replaceAll("[^A-Za-z0-9_-]", "_") + ".txt"));
                out.write(bytes.toByteArray());
                out.close();
            }
            code = 200;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
