// Stand-in for the anti-addiction server ("ais": clock, rules, holidays, real-name check,
// spending limits and receipts, online/offline behaviour, play time) and for the vendor's user
// center ("uc": device login, older real-name check). Answers come from the request and the state
// kept here: players per device login, certifications per yid (age taken from the ID number),
// spending per month, open sessions, play time per day. Rules and holidays come from the JSON
// files given (by default the game's own assets).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AntiEndpoints implements StandInServer.Endpoints {
    /** While true every endpoint answers 503, like an unreachable server. */
    public static volatile boolean down;
    /** The server clock is the system clock plus this many milliseconds. */
    public static volatile long clockShift;
    public static String rulesFile = "src/main/assets/anti_rules.json";
    private static final String HOLIDAYS_FILE = "src/main/assets/anti_holidays.json";

    private static final int RETRIES = 5;

    /**
     * All player, certification, spending, session and play-time records live only in these maps,
     * so each new instance starts with none and they are lost with it. A real service would
     * normally keep such records across restarts.
     */
    private final Map<String, String> yids = new HashMap<>();          // appKey/accountId -> yid
    private final Map<String, int[]> certs = new HashMap<>();          // yid -> {age, status}
    private final Map<String, Integer> retries = new HashMap<>();      // yid -> tries left
    private final Map<String, Integer> spent = new HashMap<>();        // yid/yyyy-MM -> cents
    private final Set<String> orders = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();      // open sessionId -> yid
    private final Map<String, String> closed = new HashMap<>();        // closed sessionId -> yid
    private final Map<String, Integer> played = new HashMap<>();       // yid/type/day -> seconds

    @Override
    public void register(HttpServer http) {
        http.createContext("/ais/", ex -> handle(ex, true));
        http.createContext("/uc/", ex -> handle(ex, false));
    }

    private void handle(HttpExchange ex, boolean ais) throws IOException {
        try {
            if (down) {
                StandInServer.reply(ex, 503, "{\"code\":503,\"message\":\"unavailable\"}");
                return;
            }
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            JSONObject body = post ? new JSONObject(StandInServer.body(ex)) : new JSONObject();
            Map<String, String> query = StandInServer.params(ex.getRequestURI().getRawQuery());
            String yid = ex.getRequestHeaders().getFirst("yid");
            JSONObject answer;
            synchronized (this) {
                answer = ais ? ais(path.substring(4), post, body, query, yid == null ? "" : yid) : uc(path.substring(3), body);
            }
            if (answer == null) {
                StandInServer.reply(ex, 404, "{\"code\":404,\"message\":\"not found\"}");
            } else {
                StandInServer.reply(ex, answer.optInt("code") == 0 ? 200 : answer.optInt("code"), answer.toString());
            }
        } catch (Exception e) {
            StandInServer.reply(ex, 400, "{\"code\":400,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private JSONObject ais(String path, boolean post, JSONObject body, Map<String, String> query, String yid) throws Exception {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/time/getAppTime":
                return ok(data.put("currentTime", now()));
            case "/config/info":
                return ok(new JSONObject(new String(Files.readAllBytes(Paths.get(rulesFile)), StandardCharsets.UTF_8)));
            case "/config/holidays":
                return ok(new JSONObject(new String(Files.readAllBytes(Paths.get(HOLIDAYS_FILE)), StandardCharsets.UTF_8)));
            case "/behavior/info":
                return behaviour(body, yid);
            default:
        }
        if (yid.isEmpty()) {
            return error(401, "not logged in");
        }
        int[] cert = certs.get(yid);
        switch (path) {
            case "/certification/info":
                if (!post) {
                    return ok(certData(cert));
                }
                int left = retries.containsKey(yid) ? retries.get(yid) : RETRIES;
                int age = left > 0 && !body.optString("name").trim().isEmpty() ? ageOf(body.optString("idCard")) : -1;
                if (age < 0) {
                    retries.put(yid, Math.max(0, left - 1));
                    return ok(certData(null).put("retryTimes", Math.max(0, left - 1)));
                }
                cert = new int[]{age, age >= 18 ? 1 : 0};
                certs.put(yid, cert);
                return ok(certData(cert).put("retryTimes", left));
            case "/money/info":
                return ok(limit(cert, yid, Integer.parseInt(query.get("money"))));
            case "/money/receipt":
                if (!StandInServer.md5("anti" + body.getLong("timestamp")).equals(body.optString("sign"))) {
                    return new JSONObject().put("code", 0).put("success", false).put("message", "bad sign");
                }
                JSONArray receipts = body.getJSONArray("groupReceiptAndGoodsInfo");
                for (int i = 0; i < receipts.length(); i++) {
                    JSONObject receipt = receipts.getJSONObject(i);
                    if (orders.add(yid + "/" + receipt.getString("orderId"))) {
                        String month = yid + "/" + receipt.getString("spendDate").substring(0, 7);
                        spent.put(month, spent.getOrDefault(month, 0) + receipt.getInt("money"));
                    }
                }
                return new JSONObject().put("code", 0).put("success", true);
            case "/time/getPlayingTime":
                return ok(data.put("playingTime", played.getOrDefault(playKey(yid, query.get("businessType"), day()), 0)));
            case "/time/reportPlayingTime":
                String happenDate = body.getString("happenDate");
                if (!StandInServer.md5("anti" + happenDate).equals(body.optString("sign"))) {
                    return error(403, "bad sign");
                }
                String key = playKey(yid, body.getInt("businessType") + "", happenDate);
                played.put(key, played.getOrDefault(key, 0) + body.getInt("playingTime"));
                return ok(data.put("playingTime", played.get(key)));
            default:
                return null;
        }
    }

    /** Online opens a new session; offline closes an open one (one already closed stays closed). */
    private JSONObject behaviour(JSONObject body, String yid) throws Exception {
        if (yid.isEmpty()) {
            return error(401, "not logged in");
        }
        if (body.getInt("behaviorType") == 0) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, yid);
            return ok(new JSONObject().put("sessionId", session));
        }
        String session = body.optString("sessionId");
        if (!yid.equals(sessions.remove(session)) && !yid.equals(closed.get(session))) {
            return error(404, "unknown session");
        }
        closed.put(session, yid);
        return ok(new JSONObject());
    }

    /** Guests play one running total (businessType 0); formal players one per day. */
    private static String playKey(String yid, String businessType, String day) {
        return yid + "/" + businessType + ("0".equals(businessType) ? "" : "/" + day);
    }

    /** Minors under 8 may not pay; 8-15 up to 50 yuan a payment and 200 a month; 16-17 100 and 400. */
    private JSONObject limit(int[] cert, String yid, int cents) throws Exception {
        JSONObject data = new JSONObject().put("hasLimit", true);
        if (cert == null) {
            return data.put("alertMsg", "未实名认证的用户暂不能充值");
        }
        int age = cert[0];
        if (age >= 18) {
            return data.put("hasLimit", false).put("alertMsg", "");
        }
        if (age < 8) {
            return data.put("alertMsg", "根据国家规定，未满8周岁的用户不能充值");
        }
        int single = age < 16 ? 5000 : 10000;
        int monthly = age < 16 ? 20000 : 40000;
        int spentThisMonth = spent.getOrDefault(yid + "/" + day().substring(0, 7), 0);
        if (cents > single) {
            return data.put("alertMsg", "根据国家规定，您单次充值不能超过" + single / 100 + "元");
        }
        if (spentThisMonth + cents > monthly) {
            return data.put("alertMsg", "根据国家规定，您本月充值不能超过" + monthly / 100 + "元");
        }
        return data.put("hasLimit", false).put("alertMsg", "");
    }

    private JSONObject uc(String path, JSONObject body) throws Exception {
        switch (path) {
            case "/device/login":
                String account = body.optString("appKey") + "/" + body.optString("accountId");
                if (body.optString("accountId").isEmpty()) {
                    return new JSONObject().put("error_code", 1001).put("error", "accountId missing");
                }
                if (!yids.containsKey(account)) {
                    yids.put(account, "y" + (yids.size() + 1));
                }
                String yid = yids.get(account);
                return new JSONObject().put("error_code", 0).put("data", new JSONObject().put("yid", yid).put("uid", "u" + yid.substring(1)));
            case "/user/verified":
                boolean valid = ageOf(body.optString("idCard")) >= 0 && !body.optString("name").trim().isEmpty();
                return valid ? new JSONObject().put("error_code", 0)
                        : new JSONObject().put("error_code", 1002).put("error", "name or ID number does not match");
            default:
                return null;
        }
    }

    private static JSONObject certData(int[] cert) throws Exception {
        return new JSONObject().put("age", cert == null ? -1 : cert[0]).put("status", cert == null ? -1 : cert[1]).put("hasInWhiteList", false);
    }

    /** Age in full years from a valid 18-character resident ID number, else -1. */
    private static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(id.substring(6, 14)));
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now());
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return birth.after(today) ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() + clockShift;
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(now());
    }


    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
