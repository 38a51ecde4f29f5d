package com.drateno.android.sdk.unity;

import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the analytics plug-ins to the game (the AppsFlyer invite link). Nothing names the
 * object and method that would receive them, so answers are only logged.
 */
public class UnityYodo1Analytics {
    private static final String TAG = "[UnityYodo1Analytics] ";

    /**
     * Logs {"status": 1 (done) or 0 (failed), "data": the answer}.
     */
    public static void UnityCallback(int status, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("status", status);
            message.put("data", data);
        } catch (JSONException e) {
            YLog.e(TAG + e.getMessage());
        }
        YLog.d(TAG + "UnityCallback " + message);
    }
}
