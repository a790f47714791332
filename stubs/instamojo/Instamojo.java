// Stand-in for the Instamojo payment gateway, a billing service that can't be had. It creates payment
// requests, answering with the JSON the gateway's payment-request API gives (the request's id, its
// payment page URL on this machine and its status), and reports each request's status. No payment can
// be made through it: every request stays unpaid ("Pending"). Only a test's own call to
// setPaidForTest(true) makes it report requests as paid ("Completed").
package instamojo;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Instamojo {
    public static final String PENDING = "Pending";
    public static final String COMPLETED = "Completed";

    private static final Map<String, JsonObject> requests = new HashMap<>();
    private static boolean paidForTest;

    private Instamojo() {
    }

    /** Creates a payment request; a missing purpose, buyer or amount below 1 is refused. */
    public static synchronized String createPaymentRequest(String purpose, int amount, String buyerName, String phone) {
        JsonObject answer = new JsonObject();
        if (purpose == null || purpose.isEmpty() || buyerName == null || amount < 1) {
            answer.addProperty("success", false);
            return answer.toString();
        }
        String id = "MOJO" + (requests.size() + 1);
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("purpose", purpose);
        request.addProperty("amount", amount);
        request.addProperty("buyer_name", buyerName);
        request.addProperty("phone", phone);
        request.addProperty("longurl", "http://127.0.0.1/instamojo/" + id + "/");
        requests.put(id, request);
        answer.addProperty("success", true);
        answer.add("payment_request", request);
        return answer.toString();
    }

    /** "Completed" once paid, "Pending" before, null for an unknown request. */
    public static synchronized String getPaymentRequestStatus(String id) {
        if (!requests.containsKey(id)) {
            return null;
        }
        return paidForTest ? COMPLETED : PENDING;
    }

    /** Test hook: makes every request report paid (true) or unpaid (false, the default). */
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
