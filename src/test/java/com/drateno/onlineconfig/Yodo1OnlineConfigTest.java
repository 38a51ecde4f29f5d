/*
 * Checks Yodo1OnlineConfig fetching from the server and falling back to a cached copy when the
 * server cannot be reached. fetch registers a listener and waits, through the await of
 * Yodo1PaymentServiceTest, until a code arrives. Tests go offline by pointing
 * StandInServer.URL_PROPERTY at OFFLINE, a loopback port that refuses connections.
 */
package com.drateno.onlineconfig;

import static com.drateno.android.sdk.Yodo1PaymentServiceTest.await;
import static org.junit.Assert.*;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1OnlineConfigTest {
    private static final String OFFLINE = "http://127.0.0.1:1";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Fetches and waits for the listener; returns {code, msg}. */
    private static Object[] fetch(Yodo1OnlineConfig config) throws InterruptedException {
        // A two-element array because the lambda cannot assign locals. Slot 0 is the code and slot
        // 1 the message.
        final Object[] answer = new Object[2];
        config.getOnlineConfig((code, msg) -> {
            answer[0] = code;
            answer[1] = msg;
        });
        // Waits on the code only; both slots are set together in the listener.
        await(() -> answer[0] != null);
        return answer;
    }

    @After
    public void online() {
        // Runs after every test, since either test may leave URL_PROPERTY at OFFLINE; the online
        // test makes the same call before fetching.
        StandInServer.start();
    }

    @Test
    public void fetchesFromTheServerThenReadsTheCacheOffline() throws Exception {
        StandInServer.start();
        Yodo1OnlineConfig config = new Yodo1OnlineConfig();
        config.init(context, "zorble-key");
        Object[] answer = fetch(config);
        assertEquals(Yodo1OnlineConfig.CODE_SUCCESS, answer[0]);
        assertTrue(((String) answer[1]).contains("TD_AppId"));
        assertEquals("steppypants-thinkingdata", config.getConfigParam("TD_AppId", ""));
        assertEquals("Zorble Hop", config.getReportFields(context).getJSONObject(0).getString("value"));
        assertEquals("zorble-key", Yodo1SharedPreferences.getString(context, "game_appkey"));
        assertFalse(Yodo1SharedPreferences.getBoolean(context, "OnlineConfigParams_TestDevice"));

        // The second instance reaches no server, so CODE_CACHE and TD_Switch set to on come from
        // what the first fetch stored.
        System.setProperty(StandInServer.URL_PROPERTY, OFFLINE);
        Yodo1OnlineConfig restarted = new Yodo1OnlineConfig();
        restarted.init(context, "zorble-key");
        assertEquals(Yodo1OnlineConfig.CODE_CACHE, fetch(restarted)[0]);
        assertEquals("on", restarted.getConfigParam("TD_Switch", "off"));
    }

    @Test
    public void offlineWithoutCacheFailsAndParamsKeepTheirDefaults() throws Exception {
        // Robolectric starts each test with fresh app storage, so unlike the first test nothing is
        // cached here.
        System.setProperty(StandInServer.URL_PROPERTY, OFFLINE);
        Yodo1OnlineConfig config = new Yodo1OnlineConfig();
        config.init(context, "zorble-key");
        Object[] answer = fetch(config);
        assertNotEquals(Yodo1OnlineConfig.CODE_SUCCESS, answer[0]);
        assertNotEquals(Yodo1OnlineConfig.CODE_CACHE, answer[0]);
        assertFalse(config.hasData());
        assertEquals("off", config.getConfigParam("TD_Switch", "off"));
        // getReportFields gives null, not an empty array, when there is no data.
        assertNull(config.getReportFields(context));
    }
}
