// Stand-in for the SDK's own servers used by the foundation clients:
//   GET  /config/online  (game_appkey, channel, sdk_type, sdk_version, device_id) -> the online config
//   POST /dmp/events     {game_appkey, rows:[{id, sessionid, eventid, ...}]}      -> {error_code, received:[id]}
// The config comes from a JSON file: the path in the system property "standin.config", else the
// class-path resource /standin/online_config.json; keys "params" {name: value}, "report_fields"
// [{key, value}], "test_devices" {device id: source}. Uploaded rows are kept per app key.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FoundationEndpoints implements StandInServer.Endpoints {
    public static final String CONFIG_PROPERTY = "standin.config";
    private static final Map<String, List<JSONObject>> EVENTS = new ConcurrentHashMap<>();

    @Override
    public void register(HttpServer http) {
        http.createContext("/config/online", ex -> StandInServer.handle(ex, this::onlineConfig));
        http.createContext("/dmp/events", ex -> StandInServer.handle(ex, this::events));
    }

    /** The analytics rows stored for an app key. */
    public static List<JSONObject> events(String appKey) {
        return EVENTS.computeIfAbsent(appKey, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void onlineConfig(HttpExchange ex) throws Exception {
        Map<String, String> q = StandInServer.params(ex.getRequestURI().getRawQuery());
        String appKey = q.get("game_appkey");
        if (appKey == null || appKey.isEmpty()) {
            StandInServer.reply(ex, 400, "{\"error_code\":1,\"error\":\"game_appkey is missing\"}");
            return;
        }
        JSONObject config = StandInServer.jsonFile(CONFIG_PROPERTY, "/standin/online_config.json");
        JSONObject testDevices = config.optJSONObject("test_devices");
        String source = testDevices == null ? null : testDevices.optString(q.get("device_id"), null);
        JSONObject data = new JSONObject()
                .put("params", config.optJSONObject("params") == null ? new JSONObject() : config.getJSONObject("params"))
                .put("report_fields", config.optJSONArray("report_fields") == null ? new JSONArray() : config.getJSONArray("report_fields"))
                .put("test_device", source != null)
                .put("test_device_source", source == null ? "" : source);
        StandInServer.reply(ex, 200, new JSONObject().put("error_code", 0).put("data", data).toString());
    }

    private void events(HttpExchange ex) throws Exception {
        JSONObject body = new JSONObject(StandInServer.body(ex));
        String appKey = body.optString("game_appkey");
        if (appKey.isEmpty()) {
            StandInServer.reply(ex, 400, "{\"error_code\":1,\"error\":\"game_appkey is missing\"}");
            return;
        }
        JSONArray rows = body.getJSONArray("rows");
        JSONArray received = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.optString("sessionid").isEmpty() && !row.optString("eventid").isEmpty()) {
                events(appKey).add(row);
                received.put(row.get("id"));
            }
        }
        StandInServer.reply(ex, 200, new JSONObject().put("error_code", 0).put("received", received).toString());
    }
}
