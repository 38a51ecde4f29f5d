package com.drateno.android.sdk.unity;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity side of the SDK: the game's activity and the messages to its scripts.
 */
public class UnityYodo1SDK {

    /**
     * Unity's current activity, else the SDK's current one.
     */
    public static Activity getActivity() {
        // currentActivity is null until Unity's activity exists, hence the fallback.
        Activity activity = UnityPlayer.currentActivity;
        return activity != null ? activity : Yodo1Builder.getInstance().getActivity();
    }

    public static void unitySendMessage(String gameObject, String method, String message) {
        // Passed on as given, with no check of the names.
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
