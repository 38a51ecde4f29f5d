package com.drateno.plugin.dmp.drateno.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.drateno.plugin.dmp.drateno.db.Yodo1DBUtil;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.FoundationEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForDratenoTest {

    private static long rows(Activity activity) {
        return DatabaseUtils.queryNumEntries(new Yodo1DBUtil(activity, Yodo1AnalyticsForDrateno.TABLE_NAME)
                .getWritableDatabase(), Yodo1AnalyticsForDrateno.TABLE_NAME);
    }

    /** Runs the main looper until the condition holds (at most ~15 s). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call() && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void launchAndEventsAreUploadedAndDeletedOnceTheServerConfirms() throws Exception {
        StandInServer.start();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Analytics.initSDK(activity, "dmp-key");
        Yodo1Analytics.onEvent("video_show", "adcolony", "success");
        Yodo1Analytics.onEvent("video_close", "adcolony", "success");
        await(() -> rows(activity) == 3);

        final List<JSONObject> received = FoundationEndpoints.events("dmp-key");
        await(() -> rows(activity) == 0);
        List<String> ids = new ArrayList<>();
        for (JSONObject row : received) {
            ids.add(row.getString("eventid"));
            assertEquals("android", row.getString("os"));
        }
        assertEquals(3, ids.size());
        assertTrue(ids.containsAll(java.util.Arrays.asList("launch", "video_show", "video_close")));
        assertEquals(received.get(0).getString("sessionid"), received.get(2).getString("sessionid"));
    }

    @Test
    public void aFailedUploadKeepsTheRows() throws Exception {
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1");
        try {
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
            helper.initSDK(activity, "dmp-offline-key");
            helper.saveLaunchEvent(activity, "1000", "s1", "s0", "12");
            helper.Update(helper);
            await(() -> !helper.uploading);
            assertEquals(1, rows(activity));
        } finally {
            StandInServer.start();
        }
    }
}
