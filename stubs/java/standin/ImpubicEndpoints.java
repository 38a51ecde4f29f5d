// Stand-in for the SDK's impubic-protect server (the older real-name and play-time protection),
// client android.ops.impubicprotect.Yodo1OpsImpubicProtectHelper. Every call is a JSON POST under
// /impubic and answers {error_code (0 = ok), error, data}:
//   /realname/config   -> data: the "realname" section of the rules
//   /realname/state    -> age: the age the player's earlier reports carried (-1 when none)
//   /template          -> data{code, age, isHoliday, template}: today (a listed holiday or a weekend)
//                         and the rules' "template" as a JSON string
//   /remaining         -> adds played_time to the player's day (a guest's: to his total) and answers
//   /remaining/time       data{remaining_time s, remaining_cost cents}; a minor by his age's played and
//                         hours rules, a guest (or unknown age) by the "guest" rule, an adult without
//                         limit; 2101 time over, 3101 outside the hours, 2444 guest time over, 2445 no guests
//   /remaining/cost    -> adds the new orders to the player's month; data{remaining_cost}
//   /remaining/money   -> whether amount (cents) may be paid: 4444 guest, 4411 not at this age,
//                         4311 over the single limit, 4211 over the month's limit
// The rules come from a JSON file: the path in the system property "standin.impubic", else the
// class-path resource /standin/impubic_rules.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ImpubicEndpoints implements StandInServer.Endpoints {
    public static final String RULES_PROPERTY = "standin.impubic";
    private static JSONObject rules;
    /** Holidays ("yyyy-MM-dd") besides weekends, first from the rules. */
    public static final Set<String> HOLIDAYS = new HashSet<>();

    private final Map<String, Integer> ages = new HashMap<>();     // pid -> age reported
    private final Map<String, Integer> played = new HashMap<>();   // pid/day (guest: pid/guest) -> s
    private final Map<String, Integer> spent = new HashMap<>();    // pid/month -> cents
    private final Set<String> orders = new HashSet<>();

    @Override
    public void register(HttpServer http) {
        http.createContext("/impubic/", this::handle);
    }

    /** The rules in force (loaded once); changing them changes the answers. */
    public static synchronized JSONObject rules() throws Exception {
        if (rules == null) {
            rules = StandInServer.jsonFile(RULES_PROPERTY, "/standin/impubic_rules.json");
            JSONArray days = rules.optJSONArray("holidays");
            for (int i = 0; days != null && i < days.length(); i++) {
                HOLIDAYS.add(days.getString(i));
            }
        }
        return rules;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(StandInServer.body(ex));
            synchronized (this) {
                answer = answer(ex.getRequestURI().getPath().substring("/impubic".length()), body);
            }
        } catch (Exception e) {
            answer = error(1000, String.valueOf(e));
        }
        if (answer == null) {
            StandInServer.reply(ex, 404, error(404, "not found").toString());
        } else {
            StandInServer.reply(ex, 200, answer.toString());
        }
    }

    private JSONObject answer(String path, JSONObject body) throws Exception {
        if (body.optString("game_appkey").isEmpty()) {
            return error(1001, "game_appkey is missing");
        }
        if (path.equals("/realname/config")) {
            return ok(rules().getJSONObject("realname"));
        }
        String pid = body.optString("player_id");
        if (pid.isEmpty()) {
            return error(1002, "player_id is missing");
        }
        int age = body.optInt("age", -1);
        if (age > 0) {
            ages.put(pid, age);
        }
        boolean guest = body.optInt("guest") == 1 || age < 0;
        switch (path) {
            case "/realname/state":
                return new JSONObject().put("error_code", 0).put("age", ages.containsKey(pid) ? ages.get(pid) : -1);
            case "/template":
                return ok(new JSONObject().put("code", 0).put("age", ages.containsKey(pid) ? ages.get(pid) : -1)
                        .put("isHoliday", isHoliday()).put("template", rules().getJSONObject("template").toString()));
            case "/remaining":
            case "/remaining/time":
                return remainingTime(pid, age, guest, body.optInt("played_time"));
            case "/remaining/cost":
                JSONArray list = body.optJSONArray("orders");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject order = list.getJSONObject(i);
                    if (orders.add(order.getString("order_id"))) {
                        spent.merge(pid + "/" + month(), order.getInt("amount"), Integer::sum);
                    }
                }
                return ok(new JSONObject().put("remaining_cost", remainingCost(pid, age, guest)));
            case "/remaining/money":
                return money(pid, age, guest, body.optInt("amount"));
            default:
                return null;
        }
    }

    private JSONObject remainingTime(String pid, int age, boolean guest, int seconds) throws Exception {
        JSONObject data = new JSONObject().put("remaining_time", 0).put("remaining_cost", remainingCost(pid, age, guest));
        if (guest) {
            JSONObject rule = rules().getJSONObject("guest");
            int total = played.merge(pid + "/guest", Math.max(seconds, 0), Integer::sum);
            if (rule.optInt("playtime") <= 0) {
                return error(2445, "Guests may not play; please verify your real name").put("data", data);
            }
            if (total >= rule.optInt("playtime")) {
                return error(2444, "The guest play time is used up; please verify your real name").put("data", data);
            }
            return ok(data.put("remaining_time", rule.optInt("playtime") - total));
        }
        int playedToday = played.merge(pid + "/" + day(), Math.max(seconds, 0), Integer::sum);
        JSONObject playRule = rule("check_played", age);
        JSONObject hoursRule = rule("check_hours", age);
        long remaining = 24 * 3600;
        if (hoursRule != null) {
            int now = minuteOfDay(new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));
            int start = minuteOfDay(hoursRule.optString("time_start"));
            int end = minuteOfDay(hoursRule.optString("time_end"));
            if (now < start || now >= end) {
                return error(3101, "Minors may play only from " + hoursRule.optString("time_start") + " to " + hoursRule.optString("time_end")).put("data", data);
            }
            Calendar c = Calendar.getInstance();
            remaining = (end - now) * 60L - c.get(Calendar.SECOND);
        }
        if (playRule != null) {
            int allowed = playRule.optInt(isHoliday() ? "day_offwork" : "day_work");
            if (playedToday >= allowed) {
                return error(2101, "Today's play time is used up").put("data", data);
            }
            remaining = Math.min(remaining, allowed - playedToday);
        }
        return ok(data.put("remaining_time", remaining));
    }

    private int remainingCost(String pid, int age, boolean guest) throws Exception {
        if (guest) {
            return 0;
        }
        JSONObject rule = rule("check_payment", age);
        return rule == null ? -1 : Math.max(rule.optInt("payment_amount_total") - spentThisMonth(pid), 0);
    }

    private JSONObject money(String pid, int age, boolean guest, int amount) throws Exception {
        if (guest) {
            return rules().getJSONObject("guest").optBoolean("payment") ? ok(new JSONObject()) : error(4444, "Guests may not pay; please verify your real name");
        }
        JSONObject rule = rule("check_payment", age);
        if (rule == null) {
            return ok(new JSONObject());
        }
        int per = rule.optInt("payment_amount_per");
        int total = rule.optInt("payment_amount_total");
        if (per <= 0 && total <= 0) {
            return error(4411, "Players of your age may not pay");
        }
        if (amount > per) {
            return error(4311, "A single payment may not exceed " + per / 100.0 + " " + rule.optString("currency"));
        }
        if (spentThisMonth(pid) + amount > total) {
            return error(4211, "This month's payments may not exceed " + total / 100.0 + " " + rule.optString("currency"));
        }
        return ok(new JSONObject());
    }

    /** The open rule of the check that covers the age, or null. */
    private static JSONObject rule(String check, int age) throws Exception {
        JSONObject section = rules().getJSONObject("template").optJSONObject(check);
        if (section == null || section.optInt("state") != 1) {
            return null;
        }
        JSONArray list = section.getJSONArray("rule");
        for (int i = 0; i < list.length(); i++) {
            JSONObject rule = list.getJSONObject(i);
            if (age >= rule.optInt("age_min") && age <= rule.optInt("age_max")) {
                return rule;
            }
        }
        return null;
    }

    private int spentThisMonth(String pid) {
        Integer cents = spent.get(pid + "/" + month());
        return cents == null ? 0 : cents;
    }

    private static boolean isHoliday() {
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return HOLIDAYS.contains(day()) || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    private static int minuteOfDay(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    private static String month() {
        return new SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis());
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
