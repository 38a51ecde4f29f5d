/*
 * Checks that scheduling a notification twice under one id replaces the first one, so the alarm
 * that fires shows the newer text. The game activity is set up and the notification singleton
 * cleared before init, so init binds a fresh instance.
 */
package com.drateno.android.sdk.unity.local.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.drateno.android.sdk.unity.local.UnityYodo1Notification;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Yodo1LocalPushNotificationTest {

    @Test
    public void aRescheduledNotificationFiresWithItsNewText() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ReflectionHelpers.setStaticField(Yodo1LocalPushNotification.class, "instance", null); // a new process
        UnityYodo1Notification.init();
        Yodo1LocalPushNotification.pushNotification("lives", 7, 60, "Lives", "2 lives are back");
        // Both calls use id 7. If the first alarm, with the smaller delay, were still scheduled it
        // would be the next one, so the text below shows it was replaced.
        Yodo1LocalPushNotification.pushNotification("lives", 7, 600, "Lives", "All lives are back");

        // send() fires the alarm's PendingIntent by hand, and idling the looper lets notification
        // 7 be posted.
        shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("All lives are back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
