/*
 * Serves a Bytedance full-screen video ad through the interstitial adapter contract. onCreate
 * reads the slot id from online config, and when it is present records the screen orientation and
 * creates the ad loader. A reload builds an ad slot from those values and loads asynchronously.
 * The loaded ad object doubles as the ready state: it is stored on load, checked by
 * interstitialAdvertIsLoaded and cleared as soon as it is shown, so each load backs one show.
 * Show-time events reach the latest show callback through a listener attached to each loaded ad.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.toutiao.AdvertCoreToutiao;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertoutiao_gp extends AdInterstitialAdapterBase {

    private TTAdNative mTTAdNative;
    /**
     * Fixed once in onCreate from the orientation at that moment; later reloads reuse it even if
     * the screen rotates.
     */
    private int orientation;
    private String interstitial_id;
    /**
     * Non-null exactly while a loaded, unshown ad is held.
     */
    private TTFullScreenVideoAd mttFullVideoAd;

    private Yodo1AdCallback adCallBack;
    private Yodo1ReloadCallback callback;
    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // Stored before showing because the interaction listener, attached at load time, reads
        // this field when events fire.
        adCallBack = callback;
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // Dropped right after show, so interstitialAdvertIsLoaded turns false and a second
            // show without a reload reports an error.
            mttFullVideoAd = null;
        } else {
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        this.callback = callback;
        // mTTAdNative is created only when the id is non-empty, so this check also keeps the load
        // call below from running without a loader.
        if (TextUtils.isEmpty(interstitial_id)) {
            YLog.i("toutiao Japan interstitial_id is null");
            callback.onReloadFailed(5,0," ",getAdvertCode());
        } else {
            // The requested image size stays 1080 by 1920 whatever the orientation, and deep links
            // are enabled.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(interstitial_id)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(orientation)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, adLister);
        }
    }

    /**
     * One listener is reused for every load, and its results go to whichever reload callback was
     * stored last.
     */
    private TTAdNative.FullScreenVideoAdListener adLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            YLog.i("toutiao Japan reloadInterstitialAdvert onError code==" + i + "  message==" + s);
            if (callback != null) {
                // Load failure is reported with code 6, the SDK's error code and its message.
                callback.onReloadFailed(6, i, s, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // A newer load replaces any earlier ad that was never shown.
            mttFullVideoAd = ttFullScreenVideoAd;

            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d("头条插屏广告show");
                    if (null != adCallBack)
                        adCallBack.onEvent(4, getAdvertCode());
                }

                @Override
                public void onAdVideoBarClick() {
                    YLog.d("头条插屏广告被点击");
                    if (null != adCallBack)
                        adCallBack.onEvent(2, getAdvertCode());
                }


                @Override
                public void onAdClose() {
                    YLog.d("头条插屏广告广告关闭");
                    if (null != adCallBack)
                        adCallBack.onEvent(0, getAdvertCode());
                }

                @Override
                public void onVideoComplete() {
                    // Completion and skip only log and send nothing to the caller.
                    YLog.d("头条插屏广告广告播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    YLog.d("头条插屏广告广告跳过");
                }
            });
            // Success is reported once the ad is stored and its listener attached, so a caller
            // may show it straight from this callback.
            if (callback != null) {
                callback.onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoCached() {

        }
    };

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return mttFullVideoAd != null;
    }

    @Override
    public String getAdvertCode() {
        return "toutiao_gp";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The core is initialised before the config is read, even when no slot id turns out to be
        // configured.
        AdvertCoreToutiao.init(activity);
        // The config lookup uses getAdvertCode as the platform key, so changing that code changes
        // which config entry is read.
        interstitial_id = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), "ad_toutiao_fullscreenvideo_id");
        if (TextUtils.isEmpty(interstitial_id)) {
            YLog.i("toutiao Japan interstitial_id is null");
        } else {
            // 1 = vertical ad slot, 2 = horizontal ad slot
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                orientation = 1;
            } else {
                orientation = 2;
            }
            mTTAdNative = AdvertCoreToutiao.get().createAdNative(activity);
        }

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
}
