// Stand-in for the app's own auth server (the service behind BaseApplication's base URL, answering
// POST firebase/authenticate, firebase/student and firebase/student/remove), which can't be had. A sign-in
// service is not rebuilt: this small HTTP server answers on 127.0.0.1 only. It checks that a Digits sign-in
// carries OAuth echo headers for its token, issues a custom token (a JWT signed here with HS256, uid = the
// uuid), maps each verified phone number to the first uuid that signed in with it and tells the app that
// uuid under usermap/<uuid>/uuid in the Firebase stand-in, and keeps each mentor's students.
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
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthServer implements HttpHandler {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String PREFIX = "/app/api/firebase/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String firebaseRoot;
    private final byte[] secret = new byte[32];
    private final Map<String, String> uuidByPhone = new HashMap<>();
    private final Map<String, Set<String>> studentsByMentor = new HashMap<>();

    /** Listens on 127.0.0.1:port (0 picks a free port); firebaseRoot is R.string.firebase_root. */
    public static AuthServer start(int port, String firebaseRoot) throws IOException {
        AuthServer authServer = new AuthServer(port, firebaseRoot);
        System.setProperty(BASE_URL_PROPERTY, authServer.getBaseUrl());
        return authServer;
    }

    private AuthServer(int port, String firebaseRoot) throws IOException {
        this.firebaseRoot = firebaseRoot;
        new SecureRandom().nextBytes(secret);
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
        } else if (path.equals("student") || path.equals("student/remove")) {
            String mentor = verify(text(body, "idToken"));
            if (mentor == null || !body.has("students") || !body.get("students").isJsonArray()) {
                reply(exchange, 401, null);
                return;
            }
            synchronized (this) {
                Set<String> students = studentsByMentor.get(mentor);
                if (students == null) {
                    studentsByMentor.put(mentor, students = new LinkedHashSet<>());
                }
                for (JsonElement student : body.getAsJsonArray("students")) {
                    if (path.equals("student")) {
                        students.add(student.getAsString());
                    } else {
                        students.remove(student.getAsString());
                    }
                }
            }
            reply(exchange, 200, null);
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
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "auth-server-stand-in");
        claims.addProperty("uid", uuid);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        String unsigned = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        reply.addProperty("jwtToken", unsigned + "." + encode(sign(unsigned)));
        reply(exchange, 200, reply.toString());
    }

    /** The uid of a token this server signed and that has not expired, else null. */
    private String verify(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(encode(sign(parts[0] + "." + parts[1])).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
        return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? text(claims, "uid") : null;
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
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
