package com.drateno.android.dmp;

import static com.drateno.android.dmp.DmpTestSupport.config;
import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.swrve.sdk.SwrveSDK;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsManagerTest {

    @Test
    public void pluginsAreFoundAndStartedOnceAndGetEachLifecycleEventOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        config("dmp_key_swrve_appId", "4321");
        config("dmp_key_swrve_apiKey", "swrve-key");
        config("adjust_app_token", "adj-token");
        Yodo1SharedPreferences.put(app, "is_adTracking", "true");
        Adjust.calls.clear();
        SwrveSDK.calls.clear();
        UMGameAgent.calls.clear();

        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        assertEquals(Arrays.asList("Swrve", "UMeng", "Appsflyer", "Adjust"), new ArrayList<>(adapters.keySet()));

        // The driver is the only source of lifecycle events; the older generation it calls
        // reaches the plug-ins written for the newer one (Adjust, AppsFlyer) once.
        Yodo1AnalyticsHelper helper = Yodo1AnalyticsHelper.getInstance();
        helper.onApplicationCreate(app);
        assertEquals(1, count(SwrveSDK.calls, "createInstance(4321)"));
        assertEquals(1, count(Adjust.calls, "onCreate(adj-token)"));

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        UnityYodo1Analytics.initSDK(game.get(), "{}");
        UnityYodo1Analytics.initSDK(game.get(), "{}");
        assertTrue(count(UMGameAgent.calls, "init()") <= 1);
        assertSame(app, Yodo1AnalyticsManager.getContext());

        // The activity's own lifecycle, through the application's forwarder and the hub.
        game.start().resume().pause().stop().destroy();
        assertEquals(1, count(UMGameAgent.calls, "onResume()"));
        assertEquals(1, count(UMGameAgent.calls, "onPause()"));
        assertEquals(1, count(UMGameAgent.calls, "onKillProcess()"));
        assertEquals(1, count(Adjust.calls, "onResume()"));
    }
}
