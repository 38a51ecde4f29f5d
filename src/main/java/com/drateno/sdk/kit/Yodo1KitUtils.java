package com.drateno.sdk.kit;

import android.app.Notification;
import android.content.Context;

public class Yodo1KitUtils {
    /** An ongoing notification of the app (its icon and name) on the given channel. */
    public static Notification getNotification(Context context, String channelId) {
        // This constructor needs API 26. On Android 8 and later the channel must already exist, or
        // the notification is not shown.
        return new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(SysUtils.getAppName(context))
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
    }
}
