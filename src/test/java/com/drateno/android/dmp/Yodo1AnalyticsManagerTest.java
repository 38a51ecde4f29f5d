package com.drateno.android.dmp;

import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.drateno.analytics.unity.UnityYodo1Analytics;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;

/**
 * With lazy loading the application is created only at the first getApplication(), so the call
 * logs can be cleared before any plug-in starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Yodo1AnalyticsManagerTest {

    @Test
    public void pluginsAreFoundAndStartedOnceAndGetEachLifecycleEventOnce() {
        // The logs are static and keep calls from other tests unless cleared.
        Adjust.calls.clear();
        SwrveSDK.calls.clear();
        UMGameAgent.calls.clear();

        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        // The assertion compares a List, so it also checks the factory's order.
        assertEquals(Arrays.asList("Swrve", "UMeng", "Appsflyer", "Adjust"), new ArrayList<>(adapters.keySet()));

        // The application, created here, starts the plug-ins from the shipped config through the
        // driver, the only source of lifecycle events; the older generation it calls reaches the
        // plug-ins written for the newer one (Adjust, AppsFlyer) once: Adjust follows the
        // activities once, below.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, count(SwrveSDK.calls, "createInstance(1)"));

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        // A second init from Unity must not initialise UMeng a second time.
        UnityYodo1Analytics.initSDK(game.get(), "{}");
        UnityYodo1Analytics.initSDK(game.get(), "{}");
        assertTrue(count(UMGameAgent.calls, "init()") <= 1);
        // The manager keeps the application, not the activity passed to initSDK.
        assertSame(app, Yodo1AnalyticsManager.getContext());

        // The activity's own lifecycle, through the application's forwarder and the hub.
        game.start().resume().pause().stop().destroy();
        assertEquals(1, count(UMGameAgent.calls, "onResume()"));
        assertEquals(1, count(UMGameAgent.calls, "onPause()"));
        assertEquals(1, count(UMGameAgent.calls, "onKillProcess()"));
        assertEquals(1, count(Adjust.calls, "onResume()"));
    }
}
