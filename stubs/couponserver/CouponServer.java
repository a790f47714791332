// Stand-in for the app's coupon server (POST coupons/validate, a billing service that can't be had): a
// small HTTP server on 127.0.0.1 that reads {name, number, code} and answers {valid, type, value,
// timestamp, code}. It refuses every coupon; only a test's own call to acceptForTest adds a valid one.
// start(port) sets the system property "coupon.validate.url" that ActivityAts reads (unset, it means
// http://127.0.0.1:8766/app/api/coupons/validate, so start(8766) serves the default).
package couponserver;

import com.google.gson.Gson;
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

public class CouponServer implements HttpHandler {
    public static final String URL_PROPERTY = "coupon.validate.url";
    private static final String PATH = "/app/api/coupons/validate";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, int[]> validCoupons = new HashMap<>();

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public static CouponServer start(int port) throws IOException {
        CouponServer couponServer = new CouponServer(port);
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + couponServer.server.getAddress().getPort() + PATH);
        return couponServer;
    }

    private CouponServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    /** Test hook: makes code valid, of type 1 (value free levels, -1 all), 2 (value percent off) or 3 (value off). */
    public synchronized void acceptForTest(String code, int type, int value) {
        validCoupons.put(code, new int[]{type, value});
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject body;
        try {
            body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || body == null || !body.has("code")) {
            reply(exchange, 400, "{}");
            return;
        }
        String code = body.get("code").getAsString();
        int[] coupon;
        synchronized (this) {
            coupon = validCoupons.get(code);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", coupon != null);
        if (coupon != null) {
            answer.addProperty("type", coupon[0]);
            answer.addProperty("value", coupon[1]);
        }
        answer.addProperty("timestamp", System.currentTimeMillis());
        answer.addProperty("code", code);
        reply(exchange, 200, answer.toString());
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
