/*
 * Adapts the Oneway rewarded-video SDK, which is driven through static OWRewardedAd calls, to the
 * host's video adapter base class. onCreate calls com.pritetor.a.c.b.a().a(activity) and registers
 * rewardedAdListener through OWRewardedAd.init. From then on, onAdReady sets isLoaded and answers
 * the stored reload callback with 1. reloadVideoAdvert only stores its callback and sends no
 * request of its own. showVideoAdvert needs a non-empty static id com.pritetor.a.c.a.a, isLoaded
 * and OWRewardedAd.isReady(). Display events reach the b callback as 4 for a show, and 5 (only
 * when completed) followed by 0 on close.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.advert.g.a;
import com.drateno.advert.g.b;
import com.drateno.advert.g.c;
import com.drateno.e.a.d;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends a {
    /**
     * Set by onAdReady and cleared by every showVideoAdvert call that gets past the id check,
     * including calls that show nothing.
     */
    private boolean isLoaded;
    private c reloadCallback;
    private b adCallback;

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.c.b.a().a(activity);
        OWRewardedAd.init(rewardedAdListener);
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
    public void reloadVideoAdvert(Activity activity, c callback) {
        // No request starts here. If onAdReady fired before this call, this callback never gets 1,
        // although isLoaded is already true.
        this.reloadCallback = callback;
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void showVideoAdvert(Activity activity, b callback) {
        this.adCallback = callback;
        // The empty-id case returns before isLoaded is cleared, so the flag keeps its value.
        if (TextUtils.isEmpty(com.pritetor.a.c.a.a)) {
            d.d("AdvertAdapterOneway, video PUBLISH_ID is null");
            callback.a(2, "未获取到PUBLISH_ID", getAdvertCode());
            return;
        }
        // The local flag and the SDK's isReady must both hold. For example, after any show
        // isLoaded is false until the next onAdReady, even if isReady returns true.
        if (isLoaded && OWRewardedAd.isReady()) {
            OWRewardedAd.show(activity);
        } else {
            callback.a(2, "未成功预加载", getAdvertCode());
        }
        isLoaded = false;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        com.pritetor.a.c.b.a().b(activity);
    }

    private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {
            isLoaded = true;
            d.b("AdvertAdapterOnyway.onAdReady");
            if (reloadCallback != null) {
                reloadCallback.b(1, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String adId, OnewayAdCloseType type) {
            d.b("AdvertAdapterOnyway.onAdFinish : " + adId);
            if (adCallback != null) {
                // A reward 5 is sent only when the close type is completed, and always before the
                // close 0.
                if (type == OnewayAdCloseType.COMPLETED) {
                    adCallback.a(5, getAdvertCode());
                }
                adCallback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onSdkError(OnewaySdkError sdkError, String msg) {
            // SDK errors go only to d.c with the message, and neither callback is told.
            d.c("AdvertAdapterOnyway.onSdkError : " + msg);
        }

        @Override
        public void onAdShow(String adId) {
            d.b("AdvertAdapterOnyway.onAdShow");
            if (adCallback != null) {
                adCallback.a(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClick(String adId) {

        }
    };
}
