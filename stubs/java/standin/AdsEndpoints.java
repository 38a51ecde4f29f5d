// Stand-in for the ad error report server (path /hades/feedback): it checks the report's sign and
// keeps the reported errors, as the vendor's feedback service does.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AdsEndpoints implements StandInServer.Endpoints {
    /** Every error accepted so far, oldest first, each with the reporting game's app key. */
    public static final List<JSONObject> errors = new ArrayList<>();

    @Override
    public void register(HttpServer http) {
        http.createContext("/hades/feedback", ex -> {
            try {
                JSONObject report = new JSONObject(StandInServer.body(ex));
                String timestamp = report.optString("timestamp");
                JSONObject data = report.optJSONObject("data");
                if (!"client_ad".equals(report.optString("record")) || data == null
                        || !StandInServer.md5("client_ad" + timestamp + "drateno").equals(report.optString("sign"))) {
                    StandInServer.reply(ex, 403, "{\"error_code\":1,\"error\":\"bad sign\"}");
                    return;
                }
                JSONArray list = data.optJSONArray("error");
                int n = list == null ? 0 : list.length();
                synchronized (errors) {
                    for (int i = 0; i < n; i++) {
                        JSONObject error = list.getJSONObject(i);
                        error.put("game_appkey", data.optString("game_appkey"));
                        errors.add(error);
                    }
                }
                StandInServer.reply(ex, 200, "{\"error_code\":0,\"saved\":" + n + "}");
            } catch (Exception e) {
                StandInServer.reply(ex, 400, "{\"error_code\":2,\"error\":\"bad request\"}");
            }
        });
    }

}
