// Stand-in for the app's upload server (the service behind SyncAdapter's base URL, answering POST
// uploads/englishdost4 and freeSession), which can't be had: a small HTTP server on 127.0.0.1 only. It
// keeps each uploaded recording (the multipart part "file") as a file of its name in the folder it is
// given and answers {"status":true}, and keeps each free-session request (form fields name, number,
// timeOfDay) and answers {"result":true}, or {"result":false} when the form has no number.
// start(port, folder) sets the system property "upload.base.url" that SyncAdapter reads (unset, it means
// http://127.0.0.1:8767/app/api/, so start(8767, folder) serves the default); start it before a sync.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer implements HttpHandler {
    public static final String BASE_URL_PROPERTY = "upload.base.url";
    private static final String PREFIX = "/app/api/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private final HttpServer server;
    private final File folder;
    private final List<Map<String, String>> freeSessions = new ArrayList<>();

    /** Listens on 127.0.0.1:port (0 picks a free port) and keeps the uploads in folder. */
    public static UploadServer start(int port, File folder) throws IOException {
        UploadServer uploadServer = new UploadServer(port, folder);
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + uploadServer.server.getAddress().getPort() + PREFIX);
        return uploadServer;
    }

    private UploadServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this);
        server.start();
    }

    /** The uploaded recordings kept so far. */
    public File[] uploads() {
        return folder.listFiles();
    }

    /** The free-session requests kept so far, each a map of its form fields. */
    public synchronized List<Map<String, String>> freeSessions() {
        return new ArrayList<>(freeSessions);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The app joins "freeSession" to a base URL ending in a slash, so leading slashes are dropped.
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceFirst("^/+", "");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod()) || type == null) {
            reply(exchange, 400, "{}");
        } else if (path.equals("uploads/englishdost4")) {
            Matcher boundary = BOUNDARY.matcher(type);
            boolean kept = type.startsWith("multipart/form-data") && boundary.find() && keepFile(body, boundary.group(1));
            reply(exchange, kept ? 200 : 400, "{\"status\":" + kept + "}");
        } else if (path.equals("freeSession")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean kept = form.get("number") != null && !form.get("number").isEmpty();
            if (kept) {
                synchronized (this) {
                    freeSessions.add(form);
                }
            }
            reply(exchange, 200, "{\"result\":" + kept + "}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    /** Saves the multipart part named "file" under its file name; false when there is none. */
    private boolean keepFile(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return false;
            }
            Matcher disposition = DISPOSITION.matcher(text.substring(start, headersEnd));
            if (disposition.find() && "file".equals(disposition.group(1)) && disposition.group(2) != null) {
                File file = new File(folder, new File(disposition.group(2)).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body, headersEnd + 4, next - headersEnd - 4);
                }
                return true;
            }
            start = next + 2;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
