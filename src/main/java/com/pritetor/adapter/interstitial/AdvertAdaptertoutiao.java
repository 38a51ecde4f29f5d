/*
 * Adapts the Toutiao interstitial SDK to the host's interstitial adapter base class. onCreate
 * reads the slot id into the static field com.pritetor.a.d.a.b and builds a TTAdNative.
 * reloadInterstitialAdvert requests an ad with that id, and the shared listener keeps the loaded
 * ad in ttInteraction. showIntersititalAdvert displays that ad once and then clears the field.
 * Load results go to the c callback stored by the latest reload, and display events go to the b
 * callback stored by the latest show. A reload relies on onCreate having created mTTAdNative for
 * the same id.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

public class AdvertAdaptertoutiao extends a {
    /**
     * Holds the last loaded ad until it is shown. Null means nothing is ready, and that is exactly
     * what interstitialAdvertIsLoaded reports.
     */
    private TTInteractionAd ttInteraction;
    private TTAdNative mTTAdNative;
    /**
     * Set by showIntersititalAdvert and read by the per-ad interaction listener. The callback
     * field below is set by reloadInterstitialAdvert and read by the load listener.
     */
    private b adCallBack;
    private c callback;

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreate(Activity activity) {
        // The id is kept in a static field so reload and show reuse it. If it is empty, no native
        // loader is built, and both later calls stop at their own empty-id checks.
        com.pritetor.a.d.a.b = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "Toutiao", "ad_toutiao_interstitial_id");
        if (TextUtils.isEmpty(com.pritetor.a.d.a.b)) {

            d.d("toutiao  interstitial_id is null");
            return;
        }
        mTTAdNative = com.pritetor.a.d.b.a(activity).createAdNative(activity);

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

    /**
     * One listener serves every load request and answers whichever c callback the latest reload
     * stored: 0 on error, 1 on load.
     */
    private TTAdNative.InteractionAdListener adLister = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int code, String message) {
            d.d("toutiao reloadInterstitialAdvert onError code==" + code + "  message==" + message);
            if (callback != null) {
                callback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {
            if (callback != null) {
                callback.a(1, getAdvertCode());
            }
            // The interaction listener is attached before the ad is stored. Display events then
            // reach adCallBack as 2 for a click, 0 for a dismiss and 4 for a show.
            ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    d.c("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.a(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdDismiss() {
                    d.c("头条插屏广告关闭");
                    if (adCallBack != null) {
                        adCallBack.a(0, getAdvertCode());
                    }
                }

                @Override
                public void onAdShow() {
                    d.c("头条插屏广告show");
                    if (adCallBack != null) {
                        adCallBack.a(4, getAdvertCode());
                    }
                }
            });
            ttInteraction = ad;
        }
    };

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        // The callback is stored before the id check, so with an empty id it stays set but never
        // receives a result.
        this.callback = callback;
        if (TextUtils.isEmpty(com.pritetor.a.d.a.b)) {
            d.d("toutiao  interstitial_id is null");
            return;
        }
        // The request uses the shared id, allows deep links and accepts images of 800 by 800.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(com.pritetor.a.d.a.b)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();
        mTTAdNative.loadInteractionAd(adSlot, adLister);
    }


    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return ttInteraction != null;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, b callback) {
        this.adCallBack = callback;
        if (TextUtils.isEmpty(com.pritetor.a.d.a.b)) {
            d.d("toutiao  interstitial_id is null");
            // With an empty id, nothing is shown and the b callback gets 2 with a message and the
            // ad code.
            adCallBack.a(2, "未获取到在线参数，插屏广告位id", getAdvertCode());
            return;
        }
        if (ttInteraction != null) {
            ttInteraction.showInteractionAd(activity);
            // Clearing the ad right after showing it means each loaded ad is shown at most once.
            // The next show without a new reload falls to the else branch and reports 2 with the
            // not-preloaded message.
            ttInteraction = null;
        } else {
            adCallBack.a(2, "未成功预加载", getAdvertCode());
        }
    }


}
