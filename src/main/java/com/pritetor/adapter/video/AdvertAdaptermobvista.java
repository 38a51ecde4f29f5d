/*
 * Connects a rewarded-video handler to the AdvertAdapter contract. onCreate reads the reward unit
 * id and the reward id from the advert config into AdsConfig, builds the handler for the unit id
 * and attaches a listener. The listener turns handler events into numeric results on the stored
 * ReloadCallback or VideoCallback. reloadVideoAdvert stores its callback and calls load.
 * showVideoAdvert stores its callback and shows with the reward id only when the handler reports
 * ready. Before onCreate builds the handler, reload does nothing and show reports result 0.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;
import com.drateno.advert.adapter.AdvertAdapter;
import com.drateno.advert.adapter.ReloadCallback;
import com.drateno.advert.adapter.VideoCallback;
import com.drateno.advert.config.AdvertConfigReader;
import com.drateno.util.common.YodoLog;
import com.pritetor.sdk.mobvista.AdsConfig;
import com.pritetor.sdk.mobvista.AdsLifecycleManager;

public class AdvertAdaptermobvista extends AdvertAdapter {

    /**
     * Stays null unless onCreate finds at least one of the two ids; reload and show both check for
     * null.
     */
    private MVRewardVideoHandler mMvRewardVideoHandler;
    private ReloadCallback reloadCallback;
    private VideoCallback videoCallback;
    private String mRewardUnitId = "2163";
    private String mRewardId = "12817";
    private String appId = "YOUR_MOBVISTA_APP_ID";
    private String appKey = "YOUR_MOBVISTA_APP_KEY";
    /**
     * Set true only by onVideoLoadSuccess and cleared by every showVideoAdvert. A failed load
     * leaves it unchanged.
     */
    private boolean isloded = false;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AdsLifecycleManager.getInstance().init(activity);

        // Both ids go into static AdsConfig fields; showVideoAdvert later reads rewardId from
        // there.
        AdsConfig.rewardUnitId = AdvertConfigReader.read(AdvertConfigReader.AdvertType.Platform_VideoAd, "Mobvista", "ad_mobvista_rewardUnitId");
        AdsConfig.rewardId = AdvertConfigReader.read(AdvertConfigReader.AdvertType.Platform_VideoAd, "Mobvista", "ad_mobvista_rewardId");
        // The handler is left null only when both ids are empty.
        if (TextUtils.isEmpty(AdsConfig.rewardUnitId) && TextUtils.isEmpty(AdsConfig.rewardId)) {
            YodoLog.warn("Mobvista" + "  RewardUnitId未获取到");
        } else {
            mMvRewardVideoHandler = new MVRewardVideoHandler(activity, AdsConfig.rewardUnitId);
            mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmout) {//广告关闭时回调
                    YodoLog.debug("Mobvista" + "  reward info :" + "RewardName:  " + rewardName + "  RewardAmout: " + rewardAmout + "  isCompleteView:   " + isCompleteView);
                    //isCompleteView true 为正常播放，反之则为异常回调
                    if (isCompleteView&&videoCallback!=null) {//正常播放结束，允许积分给予用户
                        videoCallback.onVideoResult(5, getAdvertCode());
                    }
                    if (videoCallback!=null)
                        videoCallback.onVideoResult(0, getAdvertCode());


                }

                @Override
                public void onShowFail(String reason) {//广告播放失败回调

                    YodoLog.debug("Mobvista" + "  onShowFail=" + reason);
                    if (videoCallback!=null)
                        videoCallback.onVideoResult(0, reason,getAdvertCode());
                }

                @Override
                public void onVideoAdClicked(String adId) {//广告点击事件回调
                    YodoLog.debug("Mobvista" + "  onVideoAdClicked");
                    // A click is reported on the video callback as result 2.
                    if (videoCallback!=null)
                        videoCallback.onVideoResult(2, getAdvertCode());

                }

                @Override
                public void onVideoLoadFail(String s) {//广告资源加载失败
                    YodoLog.debug("Mobvista" + "  onVideoLoadFail");
                    // A load failure reports 2 and leaves isloded unchanged.
                    if (reloadCallback!=null)
                        reloadCallback.onReloadResult(2, getAdvertCode());

                }

                @Override
                public void onVideoLoadSuccess(String adid) {//广告资源加载成功，可以随时准备播放
                    YodoLog.debug("Mobvista" + "  onVideoLoadSuccess");
                    // The flag is set before the callback runs, so videoAdvertIsLoaded is already
                    // true when the reload callback sees result 1.
                    isloded = true;
                    if (reloadCallback!=null)
                        reloadCallback.onReloadResult(1, getAdvertCode());

                }

                @Override
                public void onAdShow() {//广告视频播放开始时回调
                    YodoLog.debug("Mobvista" + "  onAdShow");
                    if (videoCallback!=null)
                        videoCallback.onVideoResult(4, getAdvertCode());

                }
            });
        }

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdsLifecycleManager.getInstance().validate(activity);
    }

    @Override
    public String getAdvertCode() {
        return "Mobvista";
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        YodoLog.debug("Mobvista" + "   "+ "reloadVideoAdvert");
        if (mMvRewardVideoHandler != null) {
            mMvRewardVideoHandler.load();
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
        YodoLog.debug("Mobvista" + "  "+ "showVideoAdvert");

        // Readiness comes from the handler's isReady, not from isloded.
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.show(AdsConfig.rewardId);
        } else {
            // The callback is used here without a null check, so callers must pass one. Without a
            // ready ad, the result is 0 with a message.
            videoCallback.onVideoResult(0, "未成功预加载", getAdvertCode());
        }
        // Cleared whether or not the show went ahead, so every show needs a fresh load success.
        isloded = false;
    }


    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Returns the stored flag without asking the handler, so it stays true from a load success
        // until the next show.
        return isloded;
    }


}
