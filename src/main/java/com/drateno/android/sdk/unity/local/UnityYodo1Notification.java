package com.drateno.android.sdk.unity.local;

import com.drateno.android.sdk.unity.local.notification.Yodo1LocalPushNotification;

/**
 * Unity's local notifications: init sets them up on the game's activity, which clears the
 * notifications already shown.
 */
public class UnityYodo1Notification {

    public static void init() {
        // Getting the instance does the whole setup; the result is unused.
        Yodo1LocalPushNotification.getInstance();
    }
}
