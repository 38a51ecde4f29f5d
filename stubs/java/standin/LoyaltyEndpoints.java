// Stand-in for the loyalty part of the Syrira SDK server (paths under /sdk/): the home data, gift
// packs, the redemption start/complete pair, the daily bonus and the notifications receipt. It
// keeps one player's points, catalogue, redemptions and claims; answers are computed from them.
// The loyalty sub-screens' part: one player's achievements and quest groups, the claims of their
// rewards (rewards/{ach-|quest-}id/start and their redemptions' complete) and the quest groups of a
// quest offer. Answers are computed from the state kept here: a reward can be started only while it
// is claimable, and a completed redemption marks it claimed. The home data lists achievements().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LoyaltyEndpoints implements StandInServer.Endpoints {

    /** A reward of the catalogue: its price in points, the game item (sku) and its amount. */
    private static final class Item {
        final String id, sku, kind;
        final long price;
        final int amount;

        Item(String id, String kind, long price, String sku, int amount) {
            this.id = id;
            this.kind = kind;
            this.price = price;
            this.sku = sku;
            this.amount = amount;
        }
    }

    private final Map<String, Item> rewards = new LinkedHashMap<>();
    private final Map<String, Item> codes = new LinkedHashMap<>();
    private final Map<String, JSONObject> redemptions = new LinkedHashMap<>();
    private final Map<String, String> codeCompletedAt = new LinkedHashMap<>();
    private final int[] bonusValues = {10, 20, 50, 100};
    private static volatile long points = 250;
    private static LoyaltyEndpoints instance;
    private int bonusStep = 1;
    private int nextRedemption = 1;

    /** Reward id -> "locked", "unlocked" (claimable) or "claimed". */
    private static final Map<String, String> rewardStatus = new LinkedHashMap<>();
    /** Redemption id -> the reward id it claims, while pending. */
    private static final Map<String, String> pending = new LinkedHashMap<>();
    /** Achievements: id, title, description, first state, reward amount. */
    private static final String[][] ACHIEVEMENTS = {{"ach-first-run", "First run", "Finish a run", "unlocked", "50"},
            {"ach-marathon", "Marathon", "Run 42 km", "locked", "500"}, {"ach-welcome", "Welcome", "Open the game", "claimed", "10"}};
    /** Quest groups: id, title, then its steps' rewards. */
    private static final String[][] QUESTS = {{"quest-beginner", "Beginner", "quest-beginner-1", "quest-beginner-2"},
            {"quest-runner", "Runner", "quest-runner-1", "quest-runner-2"}};
    private static int nextClaim = 1;

    static {
        for (String[] achievement : ACHIEVEMENTS) {
            rewardStatus.put(achievement[0], achievement[3]);
        }
        rewardStatus.put("quest-beginner", "unlocked");
        rewardStatus.put("quest-beginner-1", "claimed");
        rewardStatus.put("quest-beginner-2", "unlocked");
        rewardStatus.put("quest-runner", "locked");
        rewardStatus.put("quest-runner-1", "locked");
        rewardStatus.put("quest-runner-2", "locked");
    }

    public LoyaltyEndpoints() {
        rewards.put("coins-100", new Item("coins-100", "reward", 100, "coins_100", 100));
        rewards.put("skin-red", new Item("skin-red", "reward", 1000, "skin_red", 1));
        codes.put("WELCOME", new Item("WELCOME", "giftpack", 0, "coins_50", 50));
        codes.put("WEEKEND", new Item("WEEKEND", "giftpack", 0, "boost_x2", 1));
        instance = this;
    }

    /** The player's points, as /start tells them. */
    static long points() {
        return points;
    }

    /** The notifications count, as /start and the home tell it: gift packs to open and rewards the points afford. */
    static int notificationTotal() {
        return instance.openPacks() + instance.affordable();
    }

    private synchronized int openPacks() {
        int openPacks = 0;
        for (Item code : codes.values()) {
            openPacks += codeCompletedAt.containsKey(code.id) ? 0 : 1;
        }
        return openPacks;
    }

    private synchronized int affordable() {
        int affordable = 0;
        for (Item reward : rewards.values()) {
            affordable += reward.price <= points ? 1 : 0;
        }
        return affordable;
    }

    /** A handler whose JSON building may throw; a malformed request gets a 400. */
    private interface Handler {
        void handle(HttpExchange ex) throws IOException, JSONException;
    }

    private static void context(HttpServer http, String path, Handler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (JSONException e) {
                StandInServer.reply(ex, 400, "{\"message\":\"Bad request\"}");
            }
        });
    }

    @Override
    public void register(HttpServer http) {
        context(http, "/sdk/loyalty", ex -> reply(ex, home()));
        context(http, "/sdk/giftpacks", ex -> reply(ex, giftPacks().toString()));
        context(http, "/sdk/rewards/", ex -> start(ex, rewards, "rewards"));
        context(http, "/sdk/codes/", ex -> start(ex, codes, "codes"));
        context(http, "/sdk/redemptions/", this::complete);
        context(http, "/sdk/notifications", this::notifications);
        context(http, "/sdk/dailybonus/", this::dailyBonus);
        http.createContext("/sdk/rewards/ach-", this::startClaim);
        http.createContext("/sdk/rewards/quest-", this::startClaim);
        http.createContext("/sdk/redemptions/claim-", this::completeClaim);
    }

    private void reply(HttpExchange ex, String json) throws IOException {
        StandInServer.reply(ex, 200, json);
    }

    /** POST notifications [{installationId, type, id}]: answers how many it received. */
    private void notifications(HttpExchange ex) throws IOException, JSONException {
        JSONArray list = new JSONArray(StandInServer.body(ex));
        StandInServer.reply(ex, 200, new JSONObject().put("received", list.length()).toString());
    }

    static JSONObject localized(String text) throws JSONException {
        return new JSONObject().put("en", text);
    }

    private static JSONObject notifications(int total) throws JSONException {
        return new JSONObject().put("enabled", total > 0).put("total", total);
    }

    private static JSONObject offer(String id, String type, String title, String description, int badges) throws JSONException {
        return new JSONObject().put("_id", id).put("type", type).put("activeNow", true).put("timeLeft", "")
                .put("assets", new JSONObject().put("image", localized("tactics/" + id + ".png")))
                .put("metadata", new JSONObject().put("title", localized(title)).put("description", localized(description)))
                .put("notifications", notifications(badges));
    }

    private JSONObject reward(Item item) throws JSONException {
        return new JSONObject().put("_id", item.id)
                .put("metadata", new JSONObject().put("amount", item.amount).put("totalQuantity", item.amount)
                        .put("description", localized(item.sku)))
                .put("assets", new JSONObject().put("image", localized("rewards/" + item.sku + ".png")))
                .put("price", new JSONObject().put("points", item.price));
    }

    private synchronized JSONArray giftPacks() throws JSONException {
        JSONArray packs = new JSONArray();
        for (Item code : codes.values()) {
            String completedAt = codeCompletedAt.get(code.id);
            packs.put(new JSONObject().put("title", localized(code.id)).put("reward", reward(code)).put("format", code.id)
                    .put("completed", completedAt != null).put("completedAt", completedAt == null ? JSONObject.NULL : completedAt));
        }
        return packs;
    }

    /** The home: points, the tactics with their badges, and what the spend button can buy now. */
    private synchronized String home() throws JSONException {
        int openPacks = openPacks();
        int affordable = affordable();
        JSONArray offers = new JSONArray()
                .put(offer("daily", "STEP", "Daily bonus", "Day " + bonusStep, bonusStep <= bonusValues.length ? 1 : 0))
                .put(offer("gifts", "MASTERGIFTPACK", "Gift packs", openPacks + " to open", openPacks))
                .put(offer("achievements", "ACHIEVEMENTS", "Achievements", "Play to unlock", 0))
                .put(offer("quest", "QUEST", "Quests", "Step by step", 0));
        JSONArray shop = new JSONArray();
        for (Item reward : rewards.values()) {
            shop.put(reward(reward));
        }
        return new JSONObject()
                .put("loyalty", new JSONObject().put("points", new JSONObject().put("current", points)))
                .put("offers", offers)
                .put("achievements", new JSONArray().put(achievements()))
                .put("spendPoints", new JSONObject().put("notifications", notifications(affordable))
                        .put("groups", new JSONArray().put(new JSONObject().put("title", localized("Shop")).put("rewards", shop)
                                .put("assets", new JSONObject().put("image", localized("groups/shop.png"))).put("notifications", notifications(affordable)))))
                .put("howToWinPoints", new JSONObject()
                        .put("earnPoints", new JSONArray().put(new JSONObject().put("_id", "daily")
                                .put("points", bonusValues[0]).put("type", "STEP").put("action", "open")))
                        .put("tip", new JSONObject().put("text", localized("Come back every day"))))
                .put("notifications", notifications(openPacks + affordable))
                .toString();
    }

    /** GET {rewards|codes}/{id}/start: a pending redemption, if the item exists and is affordable. */
    private void start(HttpExchange ex, Map<String, Item> catalogue, String prefix) throws IOException, JSONException {
        String[] parts = ex.getRequestURI().getPath().substring(("/sdk/" + prefix + "/").length()).split("/");
        String reply;
        int status;
        synchronized (this) {
            Item item = parts.length == 2 && parts[1].equals("start") ? catalogue.get(parts[0]) : null;
            if (item == null) {
                status = 404;
                reply = new JSONObject().put("message", "Unknown " + prefix + " item").toString();
            } else if (item.price > points) {
                status = 400;
                reply = new JSONObject().put("message", "Not enough points").toString();
            } else if (codeCompletedAt.containsKey(item.id)) {
                status = 409;
                reply = new JSONObject().put("message", "Already redeemed").toString();
            } else {
                JSONObject answer = startAnswer("rdm-" + nextRedemption++, item.kind, item.price, item.id, item.sku, item.amount);
                JSONObject redemption = answer.getJSONObject("redemption");
                redemptions.put(redemption.getString("_id"), redemption);
                status = 200;
                reply = answer.toString();
            }
        }
        StandInServer.reply(ex, status, reply);
    }

    /** A start's answer (also a claim's): the pending redemption and the game item it delivers. */
    static JSONObject startAnswer(String redemptionId, String type, long price, String rewardId, String sku, int amount)
            throws JSONException {
        JSONObject redeemable = new JSONObject().put("sku", sku).put("type", type).put("amount", amount)
                .put("title", localized(sku)).put("description", localized(sku))
                .put("image", localized("rewards/" + sku + ".png")).put("refCode", rewardId);
        return new JSONObject()
                .put("redemption", new JSONObject().put("_id", redemptionId).put("points", price).put("rewardId", rewardId)
                        .put("status", "pending").put("type", type))
                .put("rewards", new JSONObject().put("amount", 1).put("redeemable", redeemable));
    }

    /** GET redemptions/{id}/complete?success=: a delivered reward is paid for, a failed one dropped. */
    private void complete(HttpExchange ex) throws IOException, JSONException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/redemptions/".length()).split("/");
        boolean success = "true".equals(StandInServer.params(ex.getRequestURI().getRawQuery()).get("success"));
        String reply;
        int status = 200;
        synchronized (this) {
            JSONObject redemption = parts.length == 2 && parts[1].equals("complete") ? redemptions.get(parts[0]) : null;
            if (redemption == null) {
                status = 404;
                reply = new JSONObject().put("message", "Unknown redemption").toString();
            } else if (!redemption.getString("status").equals("pending")) {
                reply = new JSONObject().put("status", redemption.getString("status")).put("message", "Already closed").toString();
            } else if (success && redemption.getLong("points") <= points) {
                points -= redemption.getLong("points");
                redemption.put("status", "completed");
                if (codes.containsKey(redemption.getString("rewardId"))) {
                    codeCompletedAt.put(redemption.getString("rewardId"), java.time.Instant.now().toString().substring(0, 23) + "Z");
                }
                reply = new JSONObject().put("status", "completed").put("points", points).toString();
            } else {
                redemption.put("status", "failed");
                reply = new JSONObject().put("status", "failed").toString();
            }
        }
        StandInServer.reply(ex, status, reply);
    }

    /** GET dailybonus/{id}: the step to claim; POST dailybonus/{id}/claim {step, type, points}. */
    private void dailyBonus(HttpExchange ex) throws IOException, JSONException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/dailybonus/".length()).split("/");
        String reply;
        int status = 200;
        synchronized (this) {
            if (parts.length == 1) {
                JSONArray values = new JSONArray();
                for (int value : bonusValues) {
                    values.put(new JSONObject().put("points", value));
                }
                reply = new JSONObject().put("totalSteps", bonusValues.length)
                        .put("stepToClaim", new JSONObject().put("step", bonusStep).put("value", values)).toString();
            } else {
                JSONObject claim = new JSONObject(StandInServer.body(ex));
                int claimed = claim.optInt("points");
                boolean offered = false;
                for (int value : bonusValues) {
                    offered |= value == claimed;
                }
                if (claim.optInt("step") != bonusStep || bonusStep > bonusValues.length || !offered) {
                    status = 400;
                    reply = new JSONObject().put("message", "Nothing to claim").toString();
                } else {
                    points += claimed;
                    bonusStep++;
                    reply = new JSONObject().put("points", points).put("step", bonusStep).toString();
                }
            }
        }
        StandInServer.reply(ex, status, reply);
    }

    private static JSONObject reward(String id) throws JSONException {
        return new JSONObject().put("_id", id).put("metadata", new JSONObject().put("amount", 1).put("totalQuantity", 1))
                .put("assets", new JSONObject().put("image", localized("rewards/" + id + ".png")));
    }

    /** The achievements of the ACHIEVEMENTS tactic, as the home data lists them. */
    static synchronized JSONObject achievements() throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] achievement : ACHIEVEMENTS) {
            items.put(new JSONObject().put("_id", achievement[0]).put("title", localized(achievement[1]))
                    .put("description", localized(achievement[2])).put("points", Integer.parseInt(achievement[4]))
                    .put("completed", !"locked".equals(rewardStatus.get(achievement[0])))
                    .put("claimed", "claimed".equals(rewardStatus.get(achievement[0]))));
        }
        return new JSONObject().put("_id", "achievements").put("achievements", items);
    }

    /** The answer to WP_LOY_QUESTGROUPS_QUERY: the groups; the current one is the first not yet complete. */
    static JSONObject questGroups() throws JSONException {
        JSONArray groups = new JSONArray();
        int current = -1;
        synchronized (LoyaltyEndpoints.class) {
            for (int g = 0; g < QUESTS.length; g++) {
                JSONArray steps = new JSONArray();
                int done = 0;
                for (int s = 2; s < QUESTS[g].length; s++) {
                    String state = rewardStatus.get(QUESTS[g][s]);
                    done += "locked".equals(state) ? 0 : 1;
                    steps.put(new JSONObject().put("title", localized(QUESTS[g][1] + " step " + (s - 1)))
                            .put("reward", reward(QUESTS[g][s])).put("status", state));
                }
                String state = rewardStatus.get(QUESTS[g][0]);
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
    private void startClaim(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/rewards/".length()).split("/");
        try {
            String id = parts.length == 2 && parts[1].equals("start") ? parts[0] : null;
            JSONObject answer;
            synchronized (LoyaltyEndpoints.class) {
                if (!"unlocked".equals(rewardStatus.get(id))) {
                    StandInServer.reply(ex, 409, new JSONObject().put("message", "Not claimable").toString());
                    return;
                }
                String redemptionId = "claim-rdm-" + nextClaim++;
                pending.put(redemptionId, id);
                String type = id.startsWith("ach-") ? "achievement" : "quest";
                answer = startAnswer(redemptionId, type, 0, id, id.replace('-', '_'), 1);
            }
            StandInServer.reply(ex, 200, answer.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "{}");
        }
    }

    /** GET redemptions/{id}/complete?success=: a delivered reward is claimed, a failed one stays claimable. */
    private void completeClaim(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/sdk/redemptions/".length()).split("/");
        boolean success = "true".equals(StandInServer.params(ex.getRequestURI().getRawQuery()).get("success"));
        String rewardId;
        synchronized (LoyaltyEndpoints.class) {
            rewardId = pending.remove(parts[0]);
            if (rewardId != null && success) {
                rewardStatus.put(rewardId, "claimed");
            }
        }
        StandInServer.reply(ex, rewardId == null ? 404 : 200, "{\"status\":\"" + (rewardId == null ? "unknown" : success ? "completed" : "failed") + "\"}");
    }
}
