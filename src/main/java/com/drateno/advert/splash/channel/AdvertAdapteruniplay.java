/*
 * Shows a Uniplay splash ad inside the activity's content view, reading the splash id from online
 * config on every call. Constructing SplashAdView with the container and a listener is the whole
 * request, and the adapter keeps no reference to it. The listener maps dismiss, show and click to
 * events 0, 4 and 2, and a failure to onAdError with code 0.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.splash.AdSplashAdapterBase;
import com.drateno.sdk.kit.YLog;

public class AdvertAdapteruniplay extends AdSplashAdapterBase {

    @Override
    public void showSplashAdvert(Activity activity, final Yodo1AdCallback callback) {
        String splashId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, "Uniplay", "ad_uniplay_splash_id");

        if (TextUtils.isEmpty(splashId)) {
            YLog.e("Uniplay SPLASH_ID  NULL");
            callback.onAdError(0, "Uniplay   splashId  null", getAdvertCode());
            return;
        }

        // android.R.id.content is the frame that holds the activity's layout. The cast sits
        // outside the try, so only errors from creating SplashAdView reach the code 3 report
        // below.
        FrameLayout adContainer = (FrameLayout) activity.findViewById(android.R.id.content);

        try {
            new SplashAdView(activity, adContainer, splashId, new SplashAdListener() {
                @Override
                public void onSplashAdDismiss() {   //广告被关闭
                    callback.onEvent(0, "Uniplay");
                }

                @Override
                public void onSplashAdFailed(String s) {  //广告请求失败
                    YLog.i("Uniplay onLoadFailed : " + s);
                    // The SDK's message is only logged; the callback gets a fixed message with
                    // code 0, the same code used for a missing id.
                    callback.onAdError(0, "Uniplay   onLoadFailed", "Uniplay");
                }

                @Override
                public void onSplashAdShow() { //广告已经展示
                    callback.onEvent(4, "Uniplay");
                }

                @Override
                public void onSplashAdClick() {
                    callback.onEvent(2, "Uniplay");
                }
            });
        } catch (Exception e) {
            YLog.i("Uniplay  onError  " + e.getMessage());
            callback.onAdError(3, "Uniplay onError : " + e.getMessage(), getAdvertCode());
        }
    }

    @Override
    public String getAdvertCode() {
        return "Uniplay";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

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
