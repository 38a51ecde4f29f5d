/*
 * Checks the analytics helper that stores events in a local table and uploads them. The first test
 * inits through Yodo1Analytics, sends two events, waits for three rows and then for none, and
 * reads what the server got from FoundationEndpoints. It then puts the app in the background and
 * sets terminaltime, and expects one new session with one launch row. The second test points the
 * server at a refused port and checks that a failed upload keeps its row.
 */
package com.drateno.plugin.dmp.drateno.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.Process;

import com.drateno.plugin.dmp.drateno.db.Yodo1DBUtil;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.FoundationEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForDratenoTest {

    private static long rows(Activity activity) {
        // Opens the table through a new Yodo1DBUtil on each call and counts every row with
        // queryNumEntries.
        return DatabaseUtils.queryNumEntries(new Yodo1DBUtil(activity, Yodo1AnalyticsForDrateno.TABLE_NAME)
                .getWritableDatabase(), Yodo1AnalyticsForDrateno.TABLE_NAME);
    }

    /** Runs the main looper until the condition holds (at most ~15 s). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of 10 ms, about 15 s. The final assert makes a timeout fail the test.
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
        // Three rows: the launch row plus the two events.
        await(() -> rows(activity) == 3);

        final List<JSONObject> received = FoundationEndpoints.events("dmp-key");
        // Waits until the table is empty, then checks the same three rows in the server's list.
        await(() -> rows(activity) == 0);
        List<String> ids = new ArrayList<>();
        for (JSONObject row : received) {
            ids.add(row.getString("eventid"));
            assertEquals("android", row.getString("os"));
        }
        assertEquals(3, ids.size());
        assertTrue(ids.containsAll(java.util.Arrays.asList("launch", "video_show", "video_close")));
        String session = received.get(0).getString("sessionid");
        // Rows 0 and 2 share a session id, so the launch and the events belong to one session.
        assertEquals(session, received.get(2).getString("sessionid"));

        // Back after more than 30 s in the background: one new session, one launch row, however
        // often the activity resumes afterwards.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), Process.myPid(), null);
        // The process is listed as cached, so the app appears to be in the background when onPause
        // runs.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Yodo1Analytics.onPause(activity);
        // terminaltime is set to 1 between pause and resume, so the resume sees the long gap the
        // comment above describes.
        Yodo1SharedPreferences.put(activity, "terminaltime", "1");
        Yodo1Analytics.onResume(activity);
        // The second resume must not add a row; the table still holds one.
        Yodo1Analytics.onResume(activity);
        // The earlier rows were already deleted, so the single row is the new launch.
        assertEquals(1, rows(activity));
        Cursor launch = new Yodo1DBUtil(activity, Yodo1AnalyticsForDrateno.TABLE_NAME).getWritableDatabase()
                .rawQuery("select sessionid, event_data from " + Yodo1AnalyticsForDrateno.TABLE_NAME, null);
        assertTrue(launch.moveToFirst());
        assertNotEquals(session, launch.getString(0));
        // The new launch's event_data points back to the old session as lastSessionId.
        assertEquals(session, new JSONObject(launch.getString(1)).getString("lastSessionId"));
        launch.close();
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
            // uploading is read directly. Once it drops to false the attempt is over, and the row
            // must still be there.
            await(() -> !helper.uploading);
            assertEquals(1, rows(activity));
        } finally {
            // StandInServer.start runs in finally whatever the outcome, the same call other tests
            // make to go online.
            StandInServer.start();
        }
    }
}
