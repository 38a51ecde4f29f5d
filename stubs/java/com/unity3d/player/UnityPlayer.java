// Stand-in for Unity's player (the host engine, not rebuilt here): the current activity and the
// message channel from Java to the game's scripts. Messages are logged and kept so that the run
// command and the tests can read what reached the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("UnityPlayer", line);
        synchronized (messages) {
            messages.add(line);
        }
    }
}
