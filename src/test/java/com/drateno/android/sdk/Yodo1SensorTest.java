package com.drateno.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.drateno.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SensorTest {

    @Test
    public void trackReachesThinkingDataOnlyAfterInit() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {-1};
        Yodo1OnlineConfig.getInstance().init(activity, "sensor-key");
        Yodo1OnlineConfig.getInstance().getOnlineConfig(activity, (c, msg) -> code[0] = c);
        for (int i = 0; code[0] < 0 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, code[0]);
        List<JSONObject> tracked = ThinkingAnalyticsSDK.getTrackedEvents();
        int before = tracked.size();

        Yodo1Sensor.track("level_start", new JSONObject().put("level", 1));
        assertEquals(before, tracked.size());

        Yodo1Sensor.init(activity);
        Yodo1Sensor.track("level_start", new JSONObject().put("level", 2));
        assertEquals(before + 1, tracked.size());
        JSONObject event = tracked.get(before);
        assertEquals("level_start", event.getString("event"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals(2, properties.getInt("level"));
        assertEquals("Steppy Pants", properties.getString("game_name"));
        assertEquals("sensor-key", properties.getString("gameKey"));
    }
}
