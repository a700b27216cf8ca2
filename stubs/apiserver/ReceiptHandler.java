package apiserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the web service's store-receipt calls (POST /receipt/gp/free and
 * /receipt/gp/platinum, billing.network.BillingApi), served by StandInApiServer. No store can
 * confirm a purchase here, so every receipt is refused (HTTP 402) unless a test has first called
 * acceptPurchase with its token; an accepted receipt registers a paying subscriber and answers
 * with the subscriber's api key and details.
 */
public class ReceiptHandler implements HttpHandler {
    private final Set<String> mAcceptedTokens = new HashSet<>();

    /** Lets the receipt with this purchase token pass, as the store would for a real purchase. */
    public synchronized void acceptPurchase(String purchaseToken) {
        mAcceptedTokens.add(purchaseToken);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        int status;
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals("/receipt/gp/free") || path.equals("/receipt/gp/platinum"))) {
            status = 404;
            reply.addProperty("message", "Not found");
        } else if (!isAccepted(form.get("purchase_token"))) {
            status = 402;
            reply.addProperty("message", "The purchase could not be verified with the store");
        } else {
            status = 200;
            String apiKey = UUID.randomUUID().toString().replace("-", "");
            JsonObject user = new JsonObject();
            user.addProperty("api_key", apiKey);
            user.addProperty("name", "Subscriber");
            user.addProperty("subscription_plan_id", form.get("sku"));
            user.addProperty("subscription_plan_free", false);
            reply.addProperty("api_key", apiKey);
            reply.add("user_details", user);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized boolean isAccepted(String purchaseToken) {
        return purchaseToken != null && mAcceptedTokens.contains(purchaseToken);
    }
}
