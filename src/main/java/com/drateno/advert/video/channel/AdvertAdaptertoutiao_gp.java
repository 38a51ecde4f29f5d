/*
 * Connects the ByteDance rewarded video SDK to the shared video adapter base. onCreate reads the
 * placement ID from online config and creates the ad-native object only when the ID is set.
 * reloadVideoAdvert starts at most one load at a time. The load listener stores the ad and
 * attaches playback listeners that forward events to the latest show callback. A show succeeds
 * only once the ad object has arrived and its media is cached, and then the ad is dropped so the
 * next reload can fetch a new one.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.toutiao.AdvertCoreToutiao;
import com.drateno.advert.video.AdVideoAdapterBase;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertoutiao_gp extends AdVideoAdapterBase {
    /**
     * Read once in onCreate; when empty, mTTAdNative is never created, and reloads fail with code
     * 5 before touching it.
     */
    private String video_id;
    private Yodo1AdCallback videoCallback;
    private Yodo1ReloadCallback reloadCallback;

    private TTAdNative mTTAdNative;
    // 视频广告
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Set by onRewardVideoCached, which can arrive after the ad object itself; both must be
     * present before a show.
     */
    private boolean isCached = false;
    /**
     * Blocks a second request while one is pending; cleared by onError or by any show attempt.
     */
    private boolean isLoading = false;


    @Override
    public String getAdvertCode() {
        return "toutiao_gp";
    }

    @Override
    public void onCreate(final Activity activity) {
        AdvertCoreToutiao.init(activity);
        video_id = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, "toutiao_gp", "ad_toutiao_video_id");
        if (TextUtils.isEmpty(video_id)) {
            YLog.i("toutiao " + " video_id is null");
        } else {
            // 创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = AdvertCoreToutiao.get().createAdNative(activity);
        }
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        this.videoCallback = callback;
        // Both conditions are required; an ad that has loaded but whose media is not yet cached is
        // treated as not ready.
        if (mttRewardVideoAd != null && isCached) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(activity);
            // The ad is dropped after showing, because reloadVideoAdvert only loads when no ad is
            // held.
            mttRewardVideoAd = null;
        } else {
            YLog.i("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
            videoCallback.onAdError(2,"未成功预加载",getAdvertCode());
        }
        // Both flags reset in either branch; if a load is still pending when show fails, clearing
        // isLoading lets the next reload issue another request.
        isCached = false;
        isLoading = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, final Yodo1ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        if (TextUtils.isEmpty(video_id)) {
            YLog.i("toutiao " + " video_id is null");
            reloadCallback.onReloadFailed(5,0,"",getAdvertCode());
        }else {
            // A new request starts only when no ad is held and none is loading; an ad that loaded
            // but is not yet cached also blocks it.
            if (mttRewardVideoAd == null && !isLoading) {
                // 声明广告请求参数
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(video_id) // 广告位ID
                        .setSupportDeepLink(true) // 是否支持DeepLink跳转
                        .setImageAcceptedSize(1080, 1920) // 图片宽高
                        .build();
                // 获取视频广告
                mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
                // Set only after the request is issued; the result comes back through
                // rewardAdLister.
                isLoading = true;
            } else {
                YLog.i("toutiao " + " reloadVideoAdvert "+" 当前正在loading");
            }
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

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return mttRewardVideoAd != null && isCached;
    }

    /**
     * 视频广告监听器
     */
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.i("AdvertAdaptertoutiao rewardVideo onError code==" + code + "  message==" + message);
            // 加载失败后允许重新加载
            isLoading = false;
            if(reloadCallback != null){
                // Load failures use code 6 with the SDK's code and message.
                reloadCallback.onReloadFailed(6,code,message,getAdvertCode());
            }

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if(reloadCallback != null){
                // Success is reported as soon as the ad object loads, before onRewardVideoCached,
                // so videoAdvertIsLoaded may still return false at that moment.
                reloadCallback.onReloadSuccess(getAdvertCode());
            }
            mttRewardVideoAd = ad;

            // Each newly loaded ad gets its own listener, which reads videoCallback when events
            // fire, so they go to whoever called show most recently.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d("AdvertAdaptertoutiao rewardVideoAd show");
                    if (videoCallback != null) {
                        videoCallback.onEvent(4,getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (videoCallback != null) {
                        videoCallback.onEvent(2,getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    YLog.d("AdvertAdaptertoutiao rewardVideoAd close");
                    if (videoCallback != null) {
                        // Close is event 0, display is event 4 and the video bar click is event 2,
                        // matching the other adapters.
                        videoCallback.onEvent(0,getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    YLog.d("AdvertAdaptertoutiao rewardVideoAd complete");
                    if (videoCallback != null) {
                        // Completion is reported as event 5.
                        videoCallback.onEvent(5,getAdvertCode());
                    }
                }

                @Override
                public void onVideoError() {
                    YLog.d("AdvertAdaptertoutiao rewardVideoAd onVideoError");
                }

                //奖励验证的回调
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // Reward verification is only logged; its result is not forwarded to the
                    // callback.
                    YLog.d("AdvertAdaptertoutiao rewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName);
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            // Marks the media as cached; together with a non-null ad, this makes the ad showable.
            isCached = true;
            YLog.d("toutiao " + " onRewardVideoCached");
        }
    };

}
