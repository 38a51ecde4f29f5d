package com.drateno.android.sdk.unity.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.drateno.android.sdk.unity.local.notification.Yodo1LocalPushNotification;
import com.drateno.sdk.kit.RR;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1NotificationTest {

    @Test
    public void scheduledNotificationIsPostedByTheReceiverAndCancelledOnesAreUnscheduled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityYodo1Notification.init();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        long before = System.currentTimeMillis();
        Yodo1LocalPushNotification.pushNotification("daily", 7, 60, "Steppy Pants", "Your pants miss you!");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(7);
        assertNotNull(posted);
        assertEquals("Steppy Pants", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your pants miss you!", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RR.drawable(app, "push_icon"), posted.getSmallIcon().getResId());
        assertNotNull(posted.contentIntent);

        Yodo1LocalPushNotification.pushNotification("weekly", 8, 3600, 0, 0, "Steppy Pants", "New hats this week");
        Yodo1LocalPushNotification.pushNotification("monthly", 9, 7200, "Steppy Pants", "A month of steps");
        assertEquals(2, alarms.getScheduledAlarms().size());
        Yodo1LocalPushNotification.cancelNotification("weekly", "8");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(9, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }
}
