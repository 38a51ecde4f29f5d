package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdView;
import com.drateno.advert.AdsTestGame;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.factory.Yodo1SplashAdActivity;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.mintegral.msdk.MIntegralSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertHelperTest {

    private final List<String> events = new ArrayList<>();

    /**
     * With mintegral_gp unfilled the interstitial comes from the next network. A second show
     * inside the one-second interval is refused with ADVERT_ERROR_MISS_INTERVAL, and a third show
     * after the interval plays again.
     */
    @Test
    public void interstitialFallsBackToTheNextNetworkAndKeepsItsInterval() throws Exception {
        // The config is written before start() so the SDK's first config read already has the
        // one-second interval.
        AdsTestGame.configure("Platform_InterstitialAd", new JSONObject("{interval:'1'}"));
        ActivityController<?> controller = AdsTestGame.start();
        // Set before setup() so the very first load attempts already see no fill.
        MIntegralSDK.fill = false; // mintegral_gp, first in the list, has nothing loaded
        final Activity game = controller.setup().get();
        // Waits until some network has an interstitial loaded; a show before that would fail for
        // lack of an ad, not because of the interval.
        AdsTestGame.await(() -> Yodo1Advert.interstitialIsReady(game));

        Yodo1Advert.showInterstitial(game, interstitialCallback());
        AdsTestGame.idleFor(2);
        Yodo1Advert.showInterstitial(game, interstitialCallback());
        Thread.sleep(1100); // the interval counts wall-clock time
        Yodo1Advert.showInterstitial(game, interstitialCallback());
        AdsTestGame.idleFor(2);
        assertEquals(Arrays.asList("shown", "closed", "failed ADVERT_ERROR_MISS_INTERVAL", "shown", "closed"), events);
    }

    /**
     * AdColony may show once, so it plays the first video to the end. The second video must come
     * from mintegral_gp, which closes early.
     */
    @Test
    public void videoNetworkAtItsShowCapGivesWayToTheNext() throws Exception {
        // maxShowTimes '1' caps AdColony at one show; '-1' on mintegral_gp lets it serve the
        // second video.
        AdsTestGame.configure("Platform_VideoAd", new JSONObject("{adList:["
                + "{advertCode:'AdColony', ratio:'-1', maxShowTimes:'1', keys:{ad_adcolony_app_id:'app', ad_adcolony_zone_id:'zone'}},"
                + "{advertCode:'mintegral_gp', ratio:'-1', maxShowTimes:'-1', keys:{ad_mintegral_gp_appid:'app', "
                + "ad_mintegral_gp_appkey:'key', ad_mintegral_gp_rewardUnitId:'unit', ad_mintegral_gp_rewardPlacementId:'placement'}}]}"));
        ActivityController<?> controller = AdsTestGame.start();
        MIntegralSDK.finish = false; // a video from mintegral_gp is closed early
        final Activity game = controller.setup().get();
        // Both networks must be loaded before the first show, because the second show depends on
        // mintegral_gp once AdColony has reached its cap.
        AdsTestGame.await(() -> Yodo1Advert.videoIsReady(game)
                && Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("mintegral_gp").videoAdvertIsLoaded(game));

        Yodo1Advert.showVideo(game, videoCallback());
        AdsTestGame.idleFor(2);
        Yodo1Advert.showVideo(game, videoCallback());
        AdsTestGame.idleFor(2);
        assertEquals(Arrays.asList("video shown", "video closed, finished true", "video shown", "video closed, finished false"), events);
    }

    /**
     * An empty ratio string must not keep the network out of rotation; the test passes once a
     * video is ready.
     */
    @Test
    public void aVideoNetworkWithAnEmptyRatioStillPlays() throws Exception {
        AdsTestGame.configure("Platform_VideoAd", new JSONObject("{adList:["
                + "{advertCode:'AdColony', ratio:'', maxShowTimes:'-1', keys:{ad_adcolony_app_id:'app', ad_adcolony_zone_id:'zone'}}]}"));
        final Activity game = AdsTestGame.start().setup().get();
        AdsTestGame.await(() -> Yodo1Advert.videoIsReady(game));
    }

    /**
     * A switchingCycle of '20' matches the idleFor(20) below, so exactly one rotation happens
     * before the banner is hidden.
     */
    @Test
    public void bannerShowsWhereAlignedRotatesEveryCycleAndHides() throws Exception {
        AdsTestGame.configure("Platform_BannerAd", new JSONObject("{switchingCycle:'20', adList:["
                + "{advertCode:'mintegral_gp', ratio:'-1', maxShowTimes:'-1'},"
                + "{advertCode:'AdColony', ratio:'-1', maxShowTimes:'-1', keys:{ad_adcolony_app_id:'app', ad_adcolony_zone_id:'zone'}}]}"));
        final Activity game = AdsTestGame.start().setup().get();
        // Adapters are looked up by a lower-case key, "adcolony", unlike the config's advertCode
        // 'AdColony'.
        AdsTestGame.await(() -> Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("adcolony").hasLoadBanner());

        // The SDK's align flags become Gravity flags on the banner's layout params, as the
        // assertion below checks.
        Yodo1Advert.setBannerAlign(game, 1 | 8); // left, top
        Yodo1Advert.showBanner(game, bannerCallback());
        AdsTestGame.idleFor(1);
        View first = banner(game);
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);

        AdsTestGame.idleFor(20); // one switching cycle: mintegral_gp has no banner, so AdColony again
        // Rotating puts a new view in place and detaches the old one from the content view.
        assertNotSame(first, banner(game));
        assertNull(first.getParent());

        Yodo1Advert.hideBanner(game);
        // Two full cycles after the hide, no rotation may bring the banner back.
        AdsTestGame.idleFor(40);
        assertNull(banner(game));
        // The rotation reports a second show to the same callback, and hiding reports no "banner
        // closed".
        assertEquals(Arrays.asList("banner shown", "banner shown"), events);
    }

    /**
     * A show during no-fill fails with ADVERT_ERROR_LOADED_FAILED. Once fill is back and the
     * network has reloaded, a later show succeeds.
     */
    @Test
    public void bannerComesBackAfterANoFillOnceTheNetworkFills() throws Exception {
        final Activity game = AdsTestGame.start().setup().get();
        AdsTestGame.await(() -> Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("adcolony").hasLoadBanner());

        AdColony.fill = false;
        Yodo1Advert.showBanner(game, bannerCallback());
        AdsTestGame.idleFor(1);
        AdColony.fill = true;
        // This gives the network time to load a banner again now that fill is back.
        AdsTestGame.idleFor(30);
        Yodo1Advert.showBanner(game, bannerCallback());
        AdsTestGame.idleFor(1);
        assertNotNull(banner(game));
        assertEquals(Arrays.asList("banner failed ADVERT_ERROR_LOADED_FAILED", "banner shown"), events);
    }

    /**
     * The first start only fetches and caches the online config; the splash appears on the second
     * start.
     */
    @Test
    public void splashAdStartsFromTheCachedConfigAndFinishes() throws Exception {
        AdsTestGame.configure("Platform_SplashAd", new JSONObject("{switch:'on', adList:["
                + "{advertCode:'AdColony', ratio:'50', maxShowTimes:'-1'}, {advertCode:'mintegral_gp', ratio:'50', maxShowTimes:'-1'}]}"));
        AdsTestGame.start().setup();
        AdsTestGame.await(() -> Yodo1OnlineConfig.getInstance().hasData());

        Activity game = AdsTestGame.start().setup().get(); // the next start reads the cached config
        // Robolectric records the game's request to start the splash without launching it, so the
        // splash is built from that intent.
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(Yodo1SplashAdActivity.class.getName(), splash.getComponent().getClassName());
        Activity splashAd = Robolectric.buildActivity(Yodo1SplashAdActivity.class, splash).setup().get();
        AdsTestGame.idleFor(1);
        assertTrue(splashAd.isFinishing());
    }

    /**
     * Returns the first AdColonyAdView directly under the content view, or null if there is none.
     */
    private static View banner(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdColonyAdView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Each callback appends its event, so a single list records the order across all three shows.
     */
    private InterstitialCallback interstitialCallback() {
        return new InterstitialCallback() {
            @Override
            public void onInterstitialClosed() {
                events.add("closed");
            }

            @Override
            public void onInterstitialShowSucceeded() {
                events.add("shown");
            }

            @Override
            public void onInterstitialShowFailed(AdErrorCode errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onInterstitialClicked() {
                events.add("clicked");
            }
        };
    }

    private VideoCallback videoCallback() {
        return new VideoCallback() {
            @Override
            public void onVideoClosed(boolean isFinished) {
                events.add("video closed, finished " + isFinished);
            }

            @Override
            public void onVideoShow() {
                events.add("video shown");
            }

            @Override
            public void onVideoShowFailed(AdErrorCode errorCode) {
                events.add("video failed " + errorCode);
            }

            @Override
            public void onVideoClicked() {
                events.add("video clicked");
            }
        };
    }

    private BannerCallback bannerCallback() {
        return new BannerCallback() {
            @Override
            public void onBannerClosed() {
                events.add("banner closed");
            }

            @Override
            public void onBannerShow() {
                events.add("banner shown");
            }

            @Override
            public void onBannerShowFailed(AdErrorCode errorCode) {
                events.add("banner failed " + errorCode);
            }

            @Override
            public void onBannerClicked() {
                events.add("banner clicked");
            }
        };
    }
}
