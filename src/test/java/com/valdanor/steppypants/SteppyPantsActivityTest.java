package com.valdanor.steppypants;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adcolony.sdk.AdColony;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdsTestGame;
import com.drateno.advert.adapter.AdvertAdapteradcolony;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.android.sdk.Yodo1PaymentServiceTest;
import com.drateno.android.sdk.unity.local.UnityYodo1UserAccountLocal;
import com.drateno.sdk.kit.YLog;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.mintegral.msdk.MIntegralSDK;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SteppyPantsActivityTest {

    @Test
    public void gameStartInitialisesTheConfiguredNetworksAndTheLifecycleReachesThem() throws Exception {
        final ActivityController<SteppyPantsActivity> game = AdsTestGame.start();
        final List<String> events = new ArrayList<>();
        Map<String, AdapterAdvertBase> adapters = Yodo1AdvertAdapterFactory.getInstance().getAdapters();
        // The AdColony entry is swapped for a subclass before setup, so the activity's
        // initialisation and lifecycle calls reach it. It records only resume, pause and destroy
        // and keeps the rest of AdvertAdapteradcolony, so the initialisation checks below apply to
        // this same instance.
        adapters.put("adcolony", new AdvertAdapteradcolony() {
            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                events.add("pause");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy");
            }
        });
        game.setup();
        AdsTestGame.await(() -> game.get().IsVideoReady());

        assertTrue(Yodo1OnlineConfig.getInstance().hasData());
        AdapterAdvertBase adColony = adapters.get("adcolony");
        AdapterAdvertBase mintegral = adapters.get("mintegral_gp");
        assertTrue(adColony.isInitialized() && adColony.isInterInitialized() && adColony.isVideoInitialized()
                && adColony.isBannerInitialized());
        assertTrue(mintegral.isInitialized() && mintegral.isInterInitialized() && mintegral.isVideoInitialized());

        // Setup itself resumes the activity, so the events from start-up are dropped here and only
        // the calls of the next line count.
        events.clear();
        // Five controller steps give four entries: the recording subclass has no stop override, so
        // stop leaves nothing, and the order pause, resume, pause, destroy shows each call is
        // passed on as it happens.
        game.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), events);
    }

    @Test
    public void theOnlineConfigResultReachesThinkingDataWithTheSuperProperties() throws Exception {
        final List<JSONObject> tracked = ThinkingAnalyticsSDK.getTrackedEvents();
        // TRACKED is a static list that can already hold events from earlier starts, so the test
        // reads only the first event added after this count.
        final int before = tracked.size();
        SteppyPantsActivity game = AdsTestGame.start().setup().get(); // TD_Switch is on in the online config
        AdsTestGame.await(() -> tracked.size() > before);
        // Index before is the first new event, so onlineParameter must be the first thing tracked
        // after start-up.
        assertEquals("onlineParameter", tracked.get(before).getString("event"));
        JSONObject properties = tracked.get(before).getJSONObject("properties");
        assertEquals("success", properties.getString("result"));
        assertEquals(game.getPackageName(), properties.getString("gameBundleId"));
        assertEquals("Zorble Hop", properties.getString("game_name"));
    }

    @Test
    public void videoWatchedToTheEndIsSuccessfulClosedEarlyFailed() throws Exception {
        final SteppyPantsActivity game = AdsTestGame.start().setup().get();
        AdsTestGame.await(game::IsVideoReady);

        assertTrue(game.DisplayVideoAd());
        AdsTestGame.idleFor(0);
        assertTrue(game.IsVideoActive());
        AdsTestGame.idleFor(2);
        assertTrue(game.IsVideoSuccessful());
        game.CompleteCurrentVideo();
        assertFalse(game.IsVideoSuccessful());

        AdsTestGame.await(game::IsVideoReady);
        AdColony.finish = MIntegralSDK.finish = false; // closed early
        assertTrue(game.DisplayVideoAd());
        AdsTestGame.idleFor(2);
        assertTrue(game.IsVideoFailed());
    }

    @Test
    public void noVideoReadyShowsNothing() throws Exception {
        ActivityController<SteppyPantsActivity> controller = AdsTestGame.start();
        AdColony.fill = false;
        MIntegralSDK.fill = false;
        final SteppyPantsActivity game = controller.setup().get();
        AdsTestGame.await(() -> Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("mintegral_gp").isVideoInitialized());
        // Waiting for MIntegral's video initialisation and then one more second lets the posted
        // no-fill answers run before the checks.
        AdsTestGame.idleFor(1);

        assertFalse(game.IsVideoReady());
        assertFalse(game.DisplayVideoAd());
        AdsTestGame.idleFor(2);
        assertFalse(game.IsVideoFailed() || game.IsVideoActive() || game.IsVideoSuccessful());
    }

    @Test
    public void aNewIntentAndAnActivityResultReachTheHubsHelpers() throws Exception {
        ActivityController<SteppyPantsActivity> controller = AdsTestGame.start().setup();
        SteppyPantsActivity game = controller.get();
        // Adjust keeps the link that brought the game back
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("steppypants://walk"));
        controller.newIntent(link);
        // assertSame shows the activity stored the very intent passed to newIntent.
        assertSame(link, game.getIntent());

        // the leaderboards close: their result reaches the games services adapter
        YLog.setOnLog(true);
        try {
            UnityYodo1UserAccountLocal.leaderboardsOpen();
            AdsTestGame.idleFor(0);
            // Robolectric does not open the started screen: idleFor(0) first lets the posted open
            // run, then its intent is taken back and answered by hand.
            Intent leaderboards = shadowOf(game).getNextStartedActivityForResult().intent;
            shadowOf(game).receiveResult(leaderboards, Activity.RESULT_CANCELED, null);
            // resultCode 0 in the expected line is the value of Activity.RESULT_CANCELED passed
            // just before.
            assertTrue(Yodo1PaymentServiceTest.logged("play games ui closed, requestCode: 9004 resultCode: 0"));
        } finally {
            YLog.setOnLog(false);
        }
    }
}
