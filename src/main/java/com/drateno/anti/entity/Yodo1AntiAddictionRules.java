/*
 * Parses a rules JSON into three rule objects plus a switch flag and an early-notice time, and
 * remembers the cleaned text. Age-based rules keep a list of conditions that getCondition searches
 * in order; the guest rule holds a single condition. A build that meets a missing required key or
 * an unreadable value ends with loaded false, and toString then gives "{}" instead of the text.
 */
package com.drateno.anti.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-addiction rules, as served by /config/info (its "data") and shipped in
 * anti_rules.json:
 * <pre>
 * {"switchStatus":true, "earlyMinutes":15,
 *  "forbiddenPlayRule":{"earlyMinutesMsg":"..","forcedOfflineMsg":"..",
 *      "conditions":[{"minAge":0,"maxAge":17,"timeRanges":[{"startTime":800,"endTime":2200}]}]},
 *  "playtimeRule":{"earlyMinutesMsg":"..","forcedOfflineMsg":"..",
 *      "conditions":[{"minAge":0,"maxAge":17,"workdayTime":5400,"holidayTime":10800}]},
 *  "guestModeRule":{"earlyMinutesMsg":"..","forcedOfflineMsg":"..","playTime":3600}}
 * </pre>
 * Time ranges are the allowed windows in HHmm; play times are seconds.
 */
public class Yodo1AntiAddictionRules {

    /**
     * Set true only as the last step of build, so an exception anywhere earlier leaves it false.
     */
    private boolean loaded;
    private boolean switchStatus;
    private int earlyMinutes;
    /**
     * The cleaned input of the last build. toString returns it only while loaded is true.
     */
    private String text = "";

    public Rule<Conditions.ForbiddenPlayCondition> forbiddenPlayRule = new Rule<>();
    public Rule<Conditions.PlaytimeCondition> playtimeRule = new Rule<>();
    public GuestModeRule guestModeRule = new GuestModeRule();

    public void build(String rules) {
        try {
            // NUL characters are stripped and the text trimmed before parsing. Null input becomes
            // "", which JSONObject rejects, so loaded ends false.
            text = rules == null ? "" : rules.replace("\0", "").trim();
            JSONObject json = new JSONObject(text);
            // optBoolean and optInt accept absence and give false and 0. The getJSONObject,
            // getJSONArray and getInt calls below throw on missing keys and jump to the catch.
            switchStatus = json.optBoolean("switchStatus");
            earlyMinutes = json.optInt("earlyMinutes");

            JSONObject forbidden = json.getJSONObject("forbiddenPlayRule");
            forbiddenPlayRule.remind = new Remind(forbidden);
            JSONArray conditions = forbidden.getJSONArray("conditions");
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject item = conditions.getJSONObject(i);
                Conditions.ForbiddenPlayCondition condition = new Conditions.ForbiddenPlayCondition(item);
                // timeRanges is required for each condition; an empty array leaves that condition
                // with no window.
                JSONArray ranges = item.getJSONArray("timeRanges");
                for (int j = 0; j < ranges.length(); j++) {
                    JSONObject range = ranges.getJSONObject(j);
                    condition.timeRanges.add(new Conditions.ForbiddenPlayCondition.TimeRange(range.getInt("startTime"), range.getInt("endTime")));
                }
                forbiddenPlayRule.conditions.add(condition);
            }

            JSONObject playtime = json.getJSONObject("playtimeRule");
            playtimeRule.remind = new Remind(playtime);
            conditions = playtime.getJSONArray("conditions");
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject item = conditions.getJSONObject(i);
                // The argument order is holiday then workday, as the constructor takes them.
                playtimeRule.conditions.add(new Conditions.PlaytimeCondition(item, item.getInt("holidayTime"), item.getInt("workdayTime")));
            }

            JSONObject guest = json.getJSONObject("guestModeRule");
            guestModeRule.remind = new Remind(guest);
            // playTime is required: if it is missing, the guest remind has already been replaced
            // but the condition is left as it was.
            guestModeRule.condition = new Conditions.GuestModeCondition(guest.getInt("playTime"));
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    /** How long before a limit the early notice comes, in milliseconds. */
    public long getEarlyMinutesTrggerTime() {
        // The 1000L makes the product a long: 15 minutes gives 15 * 60 * 1000 = 900000 ms.
        return earlyMinutes * 60 * 1000L;
    }

    @Override
    public String toString() {
        return loaded ? text : "{}";
    }

    public static class Remind {
        public String earlyMinutesMsg = "";
        public String forcedOfflineMsg = "";

        /**
         * Empty messages, used until build replaces them.
         */
        Remind() {
        }

        Remind(JSONObject json) {
            earlyMinutesMsg = json.optString("earlyMinutesMsg");
            forcedOfflineMsg = json.optString("forcedOfflineMsg");
        }
    }

    /** A rule whose condition depends on the player's age. */
    public static class Rule<T extends Conditions.AgeCondition> {
        /**
         * Starts as an empty Remind and is only ever replaced by another, so getRemind does not
         * return null.
         */
        private Remind remind = new Remind();
        private final List<T> conditions = new ArrayList<>();

        public Remind getRemind() {
            return remind;
        }

        /** The condition for this age, or null when none applies. */
        public T getCondition(int age) {
            // The first match wins and both bounds are inclusive. With bands 0-17 then 0-7, age 5
            // gets the 0-17 condition. An unknown age of -1 matches no band whose minAge is 0.
            for (T condition : conditions) {
                if (age >= condition.minAge && age <= condition.maxAge) {
                    return condition;
                }
            }
            return null;
        }
    }

    public static class GuestModeRule {
        private Remind remind = new Remind();
        /**
         * Null until a build reaches the guest part and reads its playTime.
         */
        private Conditions.GuestModeCondition condition;

        public Remind getRemind() {
            return remind;
        }

        public Conditions.GuestModeCondition getCondition() {
            return condition;
        }
    }

    public static class Conditions {

        public static class AgeCondition {
            public final int minAge;
            public final int maxAge;

            AgeCondition(JSONObject json) {
                // Absent bounds default to 0 and Integer.MAX_VALUE, so a condition without them
                // covers every non-negative age.
                minAge = json.optInt("minAge", 0);
                maxAge = json.optInt("maxAge", Integer.MAX_VALUE);
            }
        }

        public static class ForbiddenPlayCondition extends AgeCondition {
            public final List<TimeRange> timeRanges = new ArrayList<>();

            ForbiddenPlayCondition(JSONObject json) {
                super(json);
            }

            public static class TimeRange {
                public final int startTime;
                public final int endTime;

                TimeRange(int startTime, int endTime) {
                    this.startTime = startTime;
                    this.endTime = endTime;
                }
            }
        }

        public static class PlaytimeCondition extends AgeCondition {
            /**
             * Seconds per day: 5400 is 90 minutes.
             */
            public final int holidayTime;
            public final int workdayTime;

            PlaytimeCondition(JSONObject json, int holidayTime, int workdayTime) {
                super(json);
                this.holidayTime = holidayTime;
                this.workdayTime = workdayTime;
            }
        }

        public static class GuestModeCondition {
            /**
             * Seconds a guest may play, read from the required playTime key.
             */
            public final int playTime;

            GuestModeCondition(int playTime) {
                this.playTime = playTime;
            }
        }
    }
}
