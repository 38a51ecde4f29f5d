// Stand-in for the UMeng analytics SDK (not served here): takes the calls the UMeng plug-in makes
// and keeps them in UMGameAgent.calls; super properties live in memory; no network.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMGameAgent {
    /** Each call taken, as "name(arguments)", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    public static void call(String line) {
        synchronized (calls) {
            calls.add(line);
        }
    }

    public static void init(Context context) {
        call("init()");
    }

    /**
     * Unlike every other method here, this one is empty: it records nothing in calls and changes
     * no state, so a test cannot see whether debug mode was asked for.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
        call("onResume()");
    }

    public static void onPause(Context context) {
        call("onPause()");
    }

    public static void onKillProcess(Context context) {
        call("onKillProcess()");
    }

    public static void onEvent(Context context, String eventId) {
        call("onEvent(" + eventId + ")");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        call("onEvent(" + eventId + ", " + map + ")");
    }

    public static void startLevel(String level) {
        call("startLevel(" + level + ")");
    }

    public static void finishLevel(String level) {
        call("finishLevel(" + level + ")");
    }

    public static void failLevel(String level) {
        call("failLevel(" + level + ")");
    }

    public static void pay(double money, double coin, int source) {
        call("pay(" + money + ", " + coin + ", " + source + ")");
    }

    public static void onProfileSignIn(String puid) {
        call("onProfileSignIn(" + puid + ")");
    }

    public static void onProfileSignIn(String provider, String puid) {
        call("onProfileSignIn(" + provider + ", " + puid + ")");
    }

    public static void onProfileSignOff() {
        call("onProfileSignOff()");
    }

    public static void setPlayerLevel(int level) {
        call("setPlayerLevel(" + level + ")");
    }

    public static void bonus(double coin, int trigger) {
        call("bonus(" + coin + ", " + trigger + ")");
    }

    public static void buy(String item, int number, double price) {
        call("buy(" + item + ", " + number + ", " + price + ")");
    }

    public static void use(String item, int number, double price) {
        call("use(" + item + ", " + number + ", " + price + ")");
    }
}
