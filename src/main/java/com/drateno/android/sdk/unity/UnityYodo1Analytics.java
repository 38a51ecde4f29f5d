package com.drateno.android.sdk.unity;

import com.drateno.sdk.kit.YLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the analytics plug-ins to the game (the AppsFlyer invite link). The game sets the
 * object and method that receive them; until then answers are only logged.
 */
public class UnityYodo1Analytics {
    private static final String TAG = "[UnityYodo1Analytics] ";
    /**
     * Static and set by the game. Every message waits on both names being set.
     */
    public static String gameObjectName;
    public static String callbackName;

    /**
     * Sends {"status": 1 (done) or 0 (failed), "data": the answer} to the game.
     */
    public static void UnityCallback(int status, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("status", status);
            // org.json drops a key whose value is null, so a null data leaves "data" out of the
            // message.
            message.put("data", data);
        } catch (JSONException e) {
            YLog.e(TAG + e.getMessage());
        }
        // Logged before the name check, so an answer sent before the names are set still shows in
        // the log.
        YLog.d(TAG + "UnityCallback " + message);
        if (gameObjectName != null && callbackName != null) {
            UnityPlayer.UnitySendMessage(gameObjectName, callbackName, message.toString());
        }
    }
}
