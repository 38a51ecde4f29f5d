/*
 * Shows a Toutiao splash ad over the activity's whole window. showSplashAdvert reads the splash id
 * from online config, initializes the Toutiao core and requests a splash ad with a 1080 by 1920
 * image size. When the ad loads, its view is added straight to the window's decor view; skip or
 * time over removes it again and sends event 0. Load errors, timeouts and exceptions thrown while
 * building the request go to onAdError with code 3. The lifecycle methods are empty, so all the
 * work happens in this one call.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.toutiao.AdvertCoreToutiao;
import com.drateno.advert.splash.AdSplashAdapterBase;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertoutiao extends AdSplashAdapterBase {

    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    private int fetchDelay = 1000;

    @Override
    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        String splash_id = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, "Toutiao",
                "ad_toutiao_splash_id");
        // Runs before the id check, so the core is initialized even when the id is missing and
        // code 0 is reported.
        AdvertCoreToutiao.init(activity);

        if (TextUtils.isEmpty(splash_id)) {
            YLog.e("toutiao  splash is null");
            callback.onAdError(0, "toutiao  appid is null", getAdvertCode());
            return;
        }

        try {
            //step2:创建TTAdNative对象
            mTTAdNative = AdvertCoreToutiao.get().createAdNative(activity);
            //step4:创建广告请求参数AdSlot,具体参数含义参考文档
            mSplashContainer = (FrameLayout) activity.getWindow().getDecorView();

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(splash_id)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            //step5:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int i, String s) {
                    YLog.e("toutiao  splash onError : " + s);
                    // Load errors use code 3, like timeouts and exceptions; only a missing id uses
                    // code 0.
                    callback.onAdError(3, "tt onError : " + s, getAdvertCode());
                }

                @Override
                public void onTimeout() {
                    YLog.e("toutiao  splash onTimeout");
                    callback.onAdError(3, "tt onTimeout ", getAdvertCode());
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    YLog.d("tt  初始化开屏广告设置  onSplashAdLoad");
                    /**获取SplashView*/
                    View view = ad.getSplashView();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.removeView(view);
                    mSplashContainer.addView(view);

                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            callback.onEvent(2, getAdvertCode());
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            callback.onEvent(4, getAdvertCode());
                        }

                        @Override
                        public void onAdSkip() {
                            // Skip and time over both detach the view and send event 0, so the
                            // caller sees a single close event either way.
                            mSplashContainer.removeView(view);
                            callback.onEvent(0, getAdvertCode());
                        }

                        @Override
                        public void onAdTimeOver() {
                            mSplashContainer.removeView(view);
                            callback.onEvent(0, getAdvertCode());
                        }
                    });
                }
            });
        } catch (Exception e) {
            YLog.i("TT  onError  " + e.getMessage());
            callback.onAdError(3, "tt onError : " + e.getMessage(), getAdvertCode());
        }

    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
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
