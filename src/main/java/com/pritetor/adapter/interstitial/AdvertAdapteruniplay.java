/*
 * Adapts the Uniplay interstitial SDK to the host's interstitial adapter base class. onCreate
 * reads the id into the static field com.pritetor.a.e.a.a, creates one InterstitialAd and attaches
 * adListener to it. reloadInterstitialAdvert asks that object to load, and showIntersititalAdvert
 * displays it only if the SDK reports it ready. Readiness is read from the SDK on each call rather
 * than cached in a field. Load results reach the c callback from the latest reload (1 ready, 0
 * failed), and display events reach the b callback from the latest show (2 click, 0 close, 4
 * show).
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

/**
 * Uniplay 适配器
 */
public class AdvertAdapteruniplay extends a {
    private c callback;
    /**
     * Created once in onCreate and reused for every load and show. It stays null when the id is
     * empty, which makes reload do nothing and makes interstitialAdvertIsLoaded return false.
     */
    private InterstitialAd interstitialAd;
    private b interstitialCallback;

    @Override
    public String getAdvertCode() {
        return "Uniplay";
    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.e.a.a = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "Uniplay", "ad_uniplay_interstitial_id");
        if (TextUtils.isEmpty(com.pritetor.a.e.a.a)) {
            d.d("Uniplay INTERSTITIAL_ID  null");
            return;
        }
        interstitialAd = new InterstitialAd(activity, com.pritetor.a.e.a.a);
        // The listener is attached only here, so every later load and show reports through
        // adListener, which reads the callback fields as they are when each event arrives.
        interstitialAd.setInterstitialAdListener(adListener);
    }

    @Override
    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        // The callback is stored before the id check, so with an empty id it stays set but never
        // receives a result.
        this.callback = callback;
        if (TextUtils.isEmpty(com.pritetor.a.e.a.a)) {
            d.d("Uniplay INTERSTITIAL_ID  null");
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.loadInterstitialAd();
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Both the null check and the SDK's own readiness must hold; the answer is never cached
        // here.
        return interstitialAd != null && interstitialAd.isInterstitialAdReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, b callback) {
        this.interstitialCallback = callback;
        d.c("drateno advert uniplay,  call showIntersititalAdvert...");
        if (TextUtils.isEmpty(com.pritetor.a.e.a.a)) {
            // With an empty id, the callback gets 2 with a message and the literal "Uniplay",
            // which matches getAdvertCode().
            interstitialCallback.a(2, "Uniplay INTERSTITIAL_ID  null", "Uniplay");
            d.d("Uniplay INTERSTITIAL_ID  null");
            return;
        }
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(activity);
        } else {
            // This branch covers both a missing ad object and one the SDK does not report as
            // ready.
            interstitialCallback.a(2, "未成功预加载", "Uniplay");
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        com.pritetor.a.e.b.a().a(activity);
    }

    /**
     * The callback fields stay null until the first reload or show, so events arriving before then
     * are dropped by the null checks.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialAdClick() {
            if (interstitialCallback != null)
                interstitialCallback.a(2, "Uniplay");
        }

        @Override
        public void onInterstitialAdClose() {
            d.c("uniplay,  onInterstitialAdClose  ");
            if (interstitialCallback != null)
                interstitialCallback.a(0, "Uniplay");
        }

        @Override
        public void onInterstitialAdFailed(String s) {
            d.c("uniplay,  onInterstitialAdFailed ： " + s);
            // A failure sends 0 to the reload callback; the SDK's message s goes only to d.c.
            if (callback != null)
                callback.a(0, getAdvertCode());
        }

        @Override
        public void onInterstitialAdReady() {
            if (callback != null)
                callback.a(1, getAdvertCode());
        }

        @Override
        public void onInterstitialAdShow() {

            if (interstitialCallback != null)
                interstitialCallback.a(4, "Uniplay");
        }
    };

}
