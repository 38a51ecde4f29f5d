/*
 * Builds and posts a local notification from the broadcast's extras. Missing icons fall back to
 * drawables looked up by name. On Android 8 and later it first makes sure the channel exists, and
 * it attaches a tap action that opens the app's launch activity. The id extra is used both as the
 * notification id and as the PendingIntent request code.
 */
package com.drateno.android.sdk.unity.local.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;

/**
 * Posts the local notification that Yodo1LocalPushNotification scheduled, from the extras title,
 * msg, id, icon and smallicon; tapping it opens the game.
 */
public class Yodo1LocalPushNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "[Yodo1LocalPushNotificationReceiver] ";
    /**
     * One fixed channel id, shared by every local notification.
     */
    private static final String CHANNEL_ID = "drateno_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id defaults to 0. Since notify replaces a shown notification with the same id,
        // such notifications overwrite one another.
        int id = intent.getIntExtra("id", 0);
        int icon = intent.getIntExtra("icon", 0);
        int smallIcon = intent.getIntExtra("smallicon", 0);
        // An icon extra of 0 means none was given, so a resource is looked up by name instead.
        if (smallIcon == 0) {
            smallIcon = RR.drawable(context, "push_icon");
        }
        if (icon == 0) {
            icon = RR.drawable(context, "app_icon");
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later need a channel before posting. Re-creating an existing channel id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    SysUtils.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("msg"))
                .setAutoCancel(true);
        // The large icon is skipped when neither the extra nor the fallback lookup produced a
        // resource id.
        if (icon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent for the package, the notification is posted with no tap action.
        if (launch != null) {
            // Using the id as the request code gives each notification its own PendingIntent.
            // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        YLog.i(TAG + "notify id: " + id);
        manager.notify(id, builder.build());
    }
}
