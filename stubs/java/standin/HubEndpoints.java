// Stand-in for the SDK's payment and user-consent servers (the hub's clients):
//   POST /payment/order/create {game_appkey, channel_code, product_id, price, currency, extra}
//        -> {error_code:0, order_id}; the order is kept
//   POST /payment/order/submit {order_id} -> {error_code:0, order_id, product_id} for a kept
//        order; an unknown order -> {error_code:404, error}
//   GET  /consent/query?game_appkey=&terms_url=&privacy_url=&region= -> {error_code:0, hasUpdated,
//        termsStatus, privacyStatus, termsUrl, termsLocation, privacyUrl, privacyLocation}: the
//        current links are this server's legal pages; a link the client sends that differs from the
//        current one (or none) is an update, status 1 = the client already holds the current link.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class HubEndpoints implements StandInServer.Endpoints {
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(System.currentTimeMillis());

    @Override
    public void register(HttpServer http) {
        http.createContext("/payment/order/create", ex -> StandInServer.handle(ex, this::create));
        http.createContext("/payment/order/submit", ex -> StandInServer.handle(ex, this::submit));
        http.createContext("/consent/query", ex -> StandInServer.handle(ex, this::consent));
    }

    private void create(HttpExchange ex) throws Exception {
        JSONObject body = new JSONObject(StandInServer.body(ex));
        String productId = body.optString("product_id");
        if (body.optString("game_appkey").isEmpty() || productId.isEmpty() || body.optDouble("price", -1) < 0) {
            StandInServer.reply(ex, 200, new JSONObject().put("error_code", 400).put("error", "game_appkey, product_id and price are needed").toString());
            return;
        }
        String orderId = "DR" + NEXT_ORDER.incrementAndGet();
        ORDERS.put(orderId, body);
        StandInServer.reply(ex, 200, new JSONObject().put("error_code", 0).put("order_id", orderId).toString());
    }

    private void submit(HttpExchange ex) throws Exception {
        String orderId = new JSONObject(StandInServer.body(ex)).optString("order_id");
        JSONObject order = ORDERS.get(orderId);
        if (order == null) {
            StandInServer.reply(ex, 200, new JSONObject().put("error_code", 404).put("error", "unknown order " + orderId).toString());
            return;
        }
        StandInServer.reply(ex, 200, new JSONObject().put("error_code", 0).put("order_id", orderId)
                .put("product_id", order.getString("product_id")).toString());
    }

    private void consent(HttpExchange ex) throws Exception {
        Map<String, String> q = StandInServer.params(ex.getRequestURI().getRawQuery());
        String appKey = q.get("game_appkey");
        if (appKey == null || appKey.isEmpty()) {
            StandInServer.reply(ex, 200, "{\"error_code\":400,\"error\":\"game_appkey is missing\"}");
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/legal/";
        String terms = base + "terms.html?game_appkey=" + appKey;
        String privacy = base + "privacy.html?game_appkey=" + appKey;
        boolean termsCurrent = terms.equals(q.get("terms_url"));
        boolean privacyCurrent = privacy.equals(q.get("privacy_url"));
        String region = q.get("region") == null ? "" : q.get("region");
        StandInServer.reply(ex, 200, new JSONObject().put("error_code", 0)
                .put("hasUpdated", !termsCurrent || !privacyCurrent)
                .put("termsStatus", termsCurrent ? 1 : 0).put("privacyStatus", privacyCurrent ? 1 : 0)
                .put("termsUrl", terms).put("termsLocation", region)
                .put("privacyUrl", privacy).put("privacyLocation", region).toString());
    }
}
