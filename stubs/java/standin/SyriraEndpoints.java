// Stand-in for the Syrira SDK server (base URL + "/sdk/"): session start, event batches with their
// acknowledgements and query answers, dynamic pricing, purchase status and analytics upload.
// Answers come from the requests and the state kept here: one syriraId per install, the events
// received, purchases seen in PURCHASE events and the pricing tests set by a test or read from the
// JSON file named by the system property "standin.syrira.config", else the class-path resource
// /standin/syrira.json ({"pricing": {...}, "loyalty": {...}, "control": bool, "pricingControl": bool}).
// /start's loyalty part is the file's, with the switch a test may set and the player's points; its
// control groups are the file's or a test's, and its notifications count the player's loyalty
// state as the loyalty home does (LoyaltyEndpoints).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyriraEndpoints implements StandInServer.Endpoints {
    /** Install key (deviceId, else apiKey + username) -> syriraId. */
    private static final Map<String, String> installs = new HashMap<>();
    /** Every event received, in order, with its header. */
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Every start request received. */
    public static final List<JSONObject> starts = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Analytics sessions received. */
    public static final List<JSONObject> analytics = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Original SKU -> pricing test {sku, idPT, start, end, status, group}. */
    private static final Map<String, JSONObject> pricing = new HashMap<>();
    /** SKU -> the PURCHASE event payload that bought it. */
    private static final Map<String, JSONObject> purchases = new HashMap<>();
    private static JSONObject config = new JSONObject();

    public SyriraEndpoints() {
        try {
            config = StandInServer.jsonFile("standin.syrira.config", "/standin/syrira.json");
            JSONObject tests = config.optJSONObject("pricing");
            if (tests != null) {
                for (String sku : names(tests)) {
                    pricing.put(sku, tests.getJSONObject(sku));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("syrira config", e);
        }
    }

    /** A pricing test of originalSku, active from start to end (epoch seconds). */
    public static synchronized void pricingTest(String originalSku, String testSku, long start, long end) {
        try {
            pricing.put(originalSku, new JSONObject().put("sku", testSku).put("idPT", "pt-" + originalSku)
                    .put("start", start).put("end", end).put("status", "active").put("group", "B"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Switches loyalty on or off in the answers of later starts. */
    public static synchronized void loyaltyEnabled(boolean enabled) {
        try {
            config.getJSONObject("loyalty").put("enabled", enabled);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the player in or out of the control group and the pricing control group. */
    public static synchronized void controlGroups(boolean control, boolean pricingControl) {
        try {
            config.put("control", control).put("pricingControl", pricingControl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/sdk/start", handler(new Answer() {
            public String answer(String body) throws JSONException {
                return start(new JSONObject(body));
            }
        }));
        http.createContext("/sdk/events", handler(new Answer() {
            public String answer(String body) throws JSONException {
                return events(new JSONArray(body));
            }
        }));
        http.createContext("/sdk/dynamicPricing", handler(new Answer() {
            public String answer(String body) throws JSONException {
                new JSONObject(body).getString("timezone");
                synchronized (SyriraEndpoints.class) {
                    return new JSONObject(pricing).toString();
                }
            }
        }));
        http.createContext("/sdk/purchase", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String sku = new JSONObject(StandInServer.body(ex)).getString("transactionId");
                    JSONObject bought;
                    synchronized (SyriraEndpoints.class) {
                        bought = purchases.get(sku);
                    }
                    if (bought == null) {
                        StandInServer.reply(ex, 404, new JSONObject().put("transactionId", sku)
                                .put("message", "no purchase of " + sku).toString());
                    } else {
                        StandInServer.reply(ex, 200, new JSONObject().put("transactionId", sku).put("status", "purchased")
                                .put("orderId", bought.optString("iApReceipt")).put("revenue", bought.opt("revenue")).toString());
                    }
                } catch (JSONException e) {
                    StandInServer.reply(ex, 400, "{\"message\":\"bad request\"}");
                }
            }
        });
        http.createContext("/sdk/analytics", handler(new Answer() {
            public String answer(String body) throws JSONException {
                JSONArray sessions = new JSONArray(body);
                for (int i = 0; i < sessions.length(); i++) {
                    analytics.add(sessions.getJSONObject(i));
                }
                return new JSONObject().put("received", sessions.length()).toString();
            }
        }));
    }

    private static synchronized String start(JSONObject request) throws JSONException {
        starts.add(request);
        JSONObject header = request.getJSONObject("header");
        String syriraId = header.optString("syriraId", null);
        if (syriraId == null || !installs.containsValue(syriraId)) {
            String install = header.optString("deviceId", header.getString("apiKey") + "/" + header.optString("username"));
            syriraId = installs.get(install);
            if (syriraId == null) {
                syriraId = UUID.randomUUID().toString();
                installs.put(install, syriraId);
            }
        }
        JSONObject answer = new JSONObject().put("syriraId", syriraId).put("_id", "inst-" + syriraId)
                .put("control", config.optBoolean("control"))
                .put("pricing", new JSONObject().put("enabled", !pricing.isEmpty()).put("control", config.optBoolean("pricingControl")))
                .put("notifications", new JSONObject().put("enabled", true).put("total", LoyaltyEndpoints.notificationTotal()));
        JSONObject loyalty = config.optJSONObject("loyalty");
        if (loyalty != null) {
            answer.put("loyalty", new JSONObject(loyalty.toString())
                    .put("points", new JSONObject().put("current", LoyaltyEndpoints.points())));
        }
        return answer.toString();
    }

    private static synchronized String events(JSONArray batch) throws JSONException {
        JSONArray answers = new JSONArray();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject event = batch.getJSONObject(i);
            JSONObject header = event.getJSONObject("header");
            String clientId = header.getString("clientId");
            if (!installs.containsValue(header.optString("syriraId"))) {
                answers.put(new JSONObject().put("error", new JSONObject().put("clientId", clientId)
                        .put("message", "unknown syriraId")));
                continue;
            }
            events.add(event);
            String type = event.getString("type");
            JSONObject payload = event.optJSONObject("payload");
            if ("PURCHASE".equals(type)) {
                purchases.put(payload.getJSONObject("purchaseData").getString("productId"), payload);
            }
            JSONObject success = new JSONObject().put("clientId", clientId).put("type", type);
            if (type.startsWith("WP_LOY_") && payload != null) {
                // A query's answer: what it asked for, with the quest groups where it asks for them.
                for (String key : names(payload)) {
                    success.put(key, payload.get(key));
                }
                JSONObject data = "WP_LOY_QUESTGROUPS_QUERY".equals(type) ? LoyaltyEndpoints.questGroups() : null;
                for (String key : names(data)) {
                    success.put(key, data.get(key));
                }
            }
            answers.put(new JSONObject().put("success", success));
        }
        return new JSONObject().put("events", answers).toString();
    }

    private static List<String> names(JSONObject object) {
        List<String> names = new ArrayList<>();
        if (object != null) {
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                names.add(keys.next());
            }
        }
        return names;
    }

    private interface Answer {
        String answer(String body) throws JSONException;
    }

    private static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String reply;
                try {
                    reply = answer.answer(StandInServer.body(ex));
                } catch (JSONException e) {
                    StandInServer.reply(ex, 400, new JSONObject(Collections.singletonMap("message", String.valueOf(e.getMessage()))).toString());
                    return;
                }
                StandInServer.reply(ex, 200, reply);
            }
        };
    }
}
