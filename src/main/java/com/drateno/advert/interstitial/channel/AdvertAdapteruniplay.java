/*
 * Wraps a Uniplay interstitial. onCreate stores the interstitial id from online config in the
 * shared AdConfigUniplay.INTERSTITIAL_ID and builds the InterstitialAd with the single adListener
 * field. reloadInterstitialAdvert starts loads, guarded by hasLoded and the index counter, and
 * showIntersititalAdvert shows an ad only when it is ready. The listener routes ready and failed
 * results to the reload callback, and click, show and close to the show callback. Both callbacks
 * live in fields, so the latest caller of each method gets the later events.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.uniplay.AdConfigUniplay;
import com.drateno.advert.plugin.uniplay.AdvertCoreUniplay;
import com.drateno.sdk.kit.YLog;

public class AdvertAdapteruniplay extends AdInterstitialAdapterBase {

    private InterstitialAd interstitialAd;
    private Yodo1ReloadCallback callback;
    private Yodo1AdCallback interstitialCallback;
    /**
     * Only zero versus non-zero matters here: the first load starts at once, and every later one
     * waits 60000 ms. For example, the first reload loads and sets index to 1; a reload after a
     * show then posts the delayed load.
     */
    private int index = 0;
    /**
     * True from the moment a load starts until an ad is shown or the load fails, so reload
     * calls in between return without loading.
     */
    private boolean hasLoded = false;

    @Override
    public String getAdvertCode() {
        return "Uniplay";
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // False while onCreate has not built the ad, for instance because the configured id was
        // empty.
        return interstitialAd != null && interstitialAd.isInterstitialAdReady();
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AdConfigUniplay.INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, "Uniplay", "ad_uniplay_interstitial_id");
        if (TextUtils.isEmpty(AdConfigUniplay.INTERSTITIAL_ID)) {
            YLog.e("Uniplay INTERSTITIAL_ID  null");
            return;
        }

        // Built only for a non-empty id; reload and show treat a null ad as nothing to load or
        // show.
        interstitialAd = new InterstitialAd(activity, AdConfigUniplay.INTERSTITIAL_ID);
        interstitialAd.setInterstitialAdListener(adListener);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(AdConfigUniplay.INTERSTITIAL_ID)) {
            YLog.e("Uniplay INTERSTITIAL_ID  null");
            // Fails right away with code 5 and leaves hasLoded unchanged.
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }

        if (hasLoded) {
            YLog.i("Uniplay  Has loadInterstitialAd");
            return;
        }
        // Set before the load, so a second call during the load or during the one-minute wait
        // returns early.
        hasLoded = true;
        if (interstitialAd != null) {
            if (index == 0) {
                interstitialAd.loadInterstitialAd();
                index++;
            } else {
                // later loads are delayed by one minute
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YLog.i("Uniplay  loadInterstitialAd   1min后");
                        interstitialAd.loadInterstitialAd();
                    }
                }, 60 * 1000);
            }
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
        YLog.i("drateno advert uniplay,  call showIntersititalAdvert...");
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(activity);
            // Clearing the flag after a show lets the next reload start a new, delayed load.
            hasLoded = false;
        } else {
            // Error 2 is reported when no ad is ready; hasLoded is left alone, so a load already
            // in progress is not started again.
            interstitialCallback.onAdError(2, "未成功预加载", "Uniplay");
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdvertCoreUniplay.getInstance().validateAdsAdapter(activity);
    }

    /**
     * Registered once in onCreate; it reads the callback fields when each event fires, not when it
     * was registered.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdReady() {
            if (callback != null) {
                // Readiness only reports success; hasLoded stays true until the ad is shown or a
                // load fails.
                callback.onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClick() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, "Uniplay");
            }
        }

        @Override
        public void onInterstitialAdClose() {
            YLog.i("uniplay,  onInterstitialAdClose  ");
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, "Uniplay");
            }
        }

        @Override
        public void onInterstitialAdShow() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(4, "Uniplay");
            }
        }

        @Override
        public void onInterstitialAdFailed(String s) {
            //广告请求失败
            YLog.i("uniplay,  onInterstitialAdFailed ： " + s);
            // Clearing the flag lets the next reload retry; the SDK message goes to the reload
            // callback with code 6.
            hasLoded = false;
            if (callback != null) {
                callback.onReloadFailed(6, 0, s, getAdvertCode());
            }
        }
    };


}
