// Stand-in for the app's own auth server (the service behind BaseApplication's base URL, answering
// POST firebase/authenticate; the app never calls firebase/student or firebase/student/remove), which can't
// be had. A sign-in service is not rebuilt: this small HTTP server answers on 127.0.0.1 only. It checks that a
// Digits sign-in carries OAuth echo headers for its token, issues a random custom token, maps each verified
// phone number to the first uuid that signed in with it and tells the app that uuid under
// usermap/<uuid>/uuid in the Firebase stand-in.
// start(port, root) sets the system property "api.base.url" that BaseApplication reads (unset, it means
// http://127.0.0.1:8765/app/api/, so start(8765, root) serves the default); start it before the app.
package authserver;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthServer implements HttpHandler {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String PREFIX = "/app/api/firebase/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String firebaseRoot;
    private final Map<String, String> uuidByPhone = new HashMap<>();

    /** Listens on 127.0.0.1:port (0 picks a free port); firebaseRoot is R.string.firebase_root. */
    public static AuthServer start(int port, String firebaseRoot) throws IOException {
        AuthServer authServer = new AuthServer(port, firebaseRoot);
        System.setProperty(BASE_URL_PROPERTY, authServer.getBaseUrl());
        return authServer;
    }

    private AuthServer(int port, String firebaseRoot) throws IOException {
        this.firebaseRoot = firebaseRoot;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        JsonObject body;
        try {
            body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || body == null) {
            reply(exchange, 400, null);
        } else if (path.equals("authenticate")) {
            authenticate(exchange, body);
        } else {
            reply(exchange, 404, null);
        }
    }

    private void authenticate(HttpExchange exchange, JsonObject user) throws IOException {
        String uuid = text(user, "uuid");
        String digitsToken = text(user, "digitsToken");
        if (uuid == null || uuid.isEmpty()) {
            reply(exchange, 400, null);
            return;
        }
        if (digitsToken != null) {
            JsonObject auth = user.has("auth") && user.get("auth").isJsonObject() ? user.getAsJsonObject("auth") : new JsonObject();
            String echo = text(auth, "X-Verify-Credentials-Authorization");
            if (echo == null || !echo.contains("oauth_token=\"" + digitsToken + "\"")) {
                reply(exchange, 401, null);
                return;
            }
            String phone = text(user, "phoneNumber");
            if (phone != null && phone.matches("\\+\\d{10,15}")) {
                String known;
                synchronized (this) {
                    known = uuidByPhone.get(phone);
                    if (known == null) {
                        uuidByPhone.put(phone, known = uuid);
                    }
                }
                FirebaseDatabase.getInstance().getReference(firebaseRoot + "usermap/" + uuid + "/uuid").setValue(known);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("jwtToken", UUID.randomUUID().toString());
        reply(exchange, 200, reply.toString());
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
