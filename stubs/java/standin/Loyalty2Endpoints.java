// Stand-in for the loyalty sub-screens' part of the Syrira SDK server (paths under /sdk/): one
// player's achievements and quest groups, the claims of their rewards (rewards/{ach-|quest-}id/start
// and their redemptions' complete) and the quest groups of a quest offer. Answers are computed from
// the state kept here: a reward can be started only while it is claimable, and a completed
// redemption marks it claimed. The home data (LoyaltyEndpoints) lists achievements().
package standin;

import static standin.LoyaltyEndpoints.localized;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Loyalty2Endpoints implements StandInServer.Endpoints {

    /** Reward id -> "locked", "unlocked" (claimable) or "claimed". */
    private static final Map<String, String> status = new LinkedHashMap<>();
    /** Redemption id -> the reward id it claims, while pending. */
    private static final Map<String, String> pending = new LinkedHashMap<>();
    /** Achievements: id, title, description, first state, reward amount. */
    private static final String[][] ACHIEVEMENTS = {{"ach-first-run", "First run", "Finish a run", "unlocked", "50"},
            {"ach-marathon", "Marathon", "Run 42 km", "locked", "500"}, {"ach-welcome", "Welcome", "Open the game", "claimed", "10"}};
    /** Quest groups: id, title, then its steps' rewards. */
    private static final String[][] QUESTS = {{"quest-beginner", "Beginner", "quest-beginner-1", "quest-beginner-2"},
            {"quest-runner", "Runner", "quest-runner-1", "quest-runner-2"}};
    private static int nextRedemption = 1;

    static {
        for (String[] achievement : ACHIEVEMENTS) {
            status.put(achievement[0], achievement[3]);
        }
        status.put("quest-beginner", "unlocked");
        status.put("quest-beginner-1", "claimed");
        status.put("quest-beginner-2", "unlocked");
        status.put("quest-runner", "locked");
        status.put("quest-runner-1", "locked");
        status.put("quest-runner-2", "locked");
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/sdk/rewards/ach-", this::start);
        http.createContext("/sdk/rewards/quest-", this::start);
        http.createContext("/sdk/redemptions/l2-", this::complete);
    }

    private static JSONObject reward(String id) throws JSONException {
        return new JSONObject().put("_id", id).put("metadata", new JSONObject().put("amount", 1).put("totalQuantity", 1))
                .put("assets", new JSONObject().put("image", localized("rewards/" + id + ".png")));
    }

    /** The achievements of the ACHIEVEMENTS tactic, as the home data lists them. */
    public static synchronized JSONObject achievements() throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] a : ACHIEVEMENTS) {
            items.put(new JSONObject().put("_id", a[0]).put("title", localized(a[1])).put("description", localized(a[2]))
                    .put("points", Integer.parseInt(a[4])).put("completed", !"locked".equals(status.get(a[0])))
                    .put("claimed", "claimed".equals(status.get(a[0]))));
        }
        return new JSONObject().put("_id", "achievements").put("achievements", items);
    }

    /** The answer to WP_LOY_QUESTGROUPS_QUERY: the groups; the current one is the first not yet complete. */
    public static JSONObject questGroups() throws JSONException {
        JSONArray groups = new JSONArray();
        int current = -1;
        synchronized (Loyalty2Endpoints.class) {
            for (int g = 0; g < QUESTS.length; g++) {
                JSONArray steps = new JSONArray();
                int done = 0;
                for (int s = 2; s < QUESTS[g].length; s++) {
                    String state = status.get(QUESTS[g][s]);
                    done += "locked".equals(state) ? 0 : 1;
                    steps.put(new JSONObject().put("title", localized(QUESTS[g][1] + " step " + (s - 1)))
                            .put("reward", reward(QUESTS[g][s])).put("status", state));
                }
                String state = status.get(QUESTS[g][0]);
                String groupStatus = "claimed".equals(state) ? "claimed" : "unlocked".equals(state) ? "completed"
                        : current < 0 ? "current" : "locked";
                if ("current".equals(groupStatus)) {
                    current = g;
                }
                groups.put(new JSONObject().put("title", localized(QUESTS[g][1])).put("status", groupStatus)
                        .put("currentStep", "locked".equals(groupStatus) ? -1 : done).put("steps", steps)
                        .put("reward", reward(QUESTS[g][0])));
            }
        }
        return new JSONObject().put("currentGroupIndex", Math.max(current, 0)).put("questGroups", groups);
    }

    /** GET rewards/{id}/start: a pending redemption of a claimable reward; else 409. */
    private void start(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/rewards/".length()).split("/");
        try {
            String id = parts.length == 2 && parts[1].equals("start") ? parts[0] : null;
            JSONObject answer;
            synchronized (Loyalty2Endpoints.class) {
                if (!"unlocked".equals(status.get(id))) {
                    StandInServer.reply(ex, 409, new JSONObject().put("message", "Not claimable").toString());
                    return;
                }
                String redemptionId = "l2-rdm-" + nextRedemption++;
                pending.put(redemptionId, id);
                String type = id.startsWith("ach-") ? "achievement" : "quest";
                answer = LoyaltyEndpoints.startAnswer(redemptionId, type, 0, id, id.replace('-', '_'), 1);
            }
            StandInServer.reply(ex, 200, answer.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "{}");
        }
    }

    /** GET redemptions/{id}/complete?success=: a delivered reward is claimed, a failed one stays claimable. */
    private void complete(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/redemptions/".length()).split("/");
        boolean success = "true".equals(StandInServer.params(ex.getRequestURI().getRawQuery()).get("success"));
        String reward;
        synchronized (Loyalty2Endpoints.class) {
            reward = pending.remove(parts[0]);
            if (reward != null && success) {
                status.put(reward, "claimed");
            }
        }
        StandInServer.reply(ex, reward == null ? 404 : 200, "{\"status\":\"" + (reward == null ? "unknown" : success ? "completed" : "failed") + "\"}");
    }
}
