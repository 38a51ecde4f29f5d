// Stand-in for the SDK's activation-code server:
//   GET /activationcode/verify (channel_code, activation_code, device_id)
//       -> {error_code:0, reward, comment} or {error_code, error}
// The codes come from a JSON file: the path in the system property "standin.activation_codes",
// else the class-path resource /standin/activation_codes.json; {code: {reward, comment, channels
// [codes; none = every channel], uses (how many devices may redeem it; none = unlimited)}}.
// Redemptions are kept per code: a device redeems a code once.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CoreEndpoints implements StandInServer.Endpoints {
    public static final String CODES_PROPERTY = "standin.activation_codes";
    private static final Map<String, Set<String>> REDEEMED = new HashMap<>();

    @Override
    public void register(HttpServer http) {
        http.createContext("/activationcode/verify", ex -> StandInServer.handle(ex, this::verify));
    }

    private void verify(HttpExchange ex) throws Exception {
        Map<String, String> q = StandInServer.params(ex.getRequestURI().getRawQuery());
        String code = q.getOrDefault("activation_code", "").trim().toUpperCase();
        String channel = q.getOrDefault("channel_code", "");
        String device = q.getOrDefault("device_id", "");
        JSONObject entry = StandInServer.jsonFile(CODES_PROPERTY, "/standin/activation_codes.json").optJSONObject(code);
        String error = null;
        int errorCode = 0;
        if (code.isEmpty() || entry == null) {
            errorCode = 1001;
            error = "invalid activation code";
        } else if (entry.has("channels") && !contains(entry.getJSONArray("channels"), channel)) {
            errorCode = 1002;
            error = "activation code not valid for channel " + channel;
        } else {
            synchronized (REDEEMED) {
                Set<String> devices = REDEEMED.computeIfAbsent(code, k -> new HashSet<>());
                if (devices.contains(device)) {
                    errorCode = 1003;
                    error = "activation code already redeemed on this device";
                } else if (entry.has("uses") && devices.size() >= entry.getInt("uses")) {
                    errorCode = 1004;
                    error = "activation code used up";
                } else {
                    devices.add(device);
                }
            }
        }
        JSONObject answer = error != null ? new JSONObject().put("error_code", errorCode).put("error", error)
                : new JSONObject().put("error_code", 0).put("reward", entry.getJSONObject("reward"))
                .put("comment", entry.optString("comment"));
        StandInServer.reply(ex, 200, answer.toString());
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
