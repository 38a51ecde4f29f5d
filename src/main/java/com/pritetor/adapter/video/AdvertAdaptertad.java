/*
 * Connects the ADSDK video SDK to the AdvertAdapter contract. onCreateApplication starts the
 * application manager. onCreate reads the app id and the slot id from the advert config and,
 * unless both are empty, initialises ADSDK with listener; resume, pause and destroy call ADSDK
 * under the same both-empty test. reloadVideoAdvert stores its callback and calls ADSDK load, and
 * onVideoCached reports success. showVideoAdvert plays only when ADSDK status is 2, the same test
 * videoAdvertIsLoaded uses. isSuccess links a completion that is not a replay to the later
 * landing-page close.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.afk.client.ads.ADSDK;
import com.afk.client.ads.AdEventListener;
import com.drateno.advert.adapter.AdvertAdapter;
import com.drateno.advert.adapter.ReloadCallback;
import com.drateno.advert.adapter.VideoCallback;
import com.drateno.advert.config.AdvertConfigReader;
import com.drateno.util.common.ManifestChecker;
import com.drateno.util.common.YodoLog;
import com.pritetor.sdk.tad.AdConfigTad;
import com.pritetor.sdk.tad.AdsApplicationManager;

import java.util.Arrays;

/**
 * TAD视频广告适配 广告处理部分
 */
public class AdvertAdaptertad extends AdvertAdapter {
    /**
     * Holds the last cache result and is cleared by a network error and by each show attempt.
     * Readiness checks ask ADSDK status instead of reading it.
     */
    private boolean isLoaded = false;
    /**
     * Set true only by a completion that is not a replay. It is cleared by show, close, error and
     * landing-page close.
     */
    private boolean isSuccess = false;
    private VideoCallback callback;
    private ReloadCallback reloadCallback;

    @Override
    public void onCreateApplication(Application application) {
        // Application-level setup happens here, before any activity callback.
        AdsApplicationManager.getInstance().init(application);
    }

    @Override
    public void onCreate(Activity activity) {
        AdConfigTad.appId = AdvertConfigReader.read(AdvertConfigReader.AdvertType.Platform_VideoAd, "TAD", "ad_tad_appid");
        AdConfigTad.adSlotId = AdvertConfigReader.read(AdvertConfigReader.AdvertType.Platform_VideoAd, "TAD", "ad_tad_adslotid");
        // SDK setup is skipped only when both ids are empty.
        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.info("TAD appid is null");
        } else {
            // Debug mode is turned off and logging on before init, so init runs with these
            // settings.
            ADSDK.getInstance().setDebug(false).setLogSwitch(true);
            ADSDK.getInstance().init(activity, AdConfigTad.appId, AdConfigTad.adSlotId, listener);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Uses the same test as onCreate, so ADSDK gets lifecycle calls only when onCreate
        // initialised it.
        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.debug("TAD appid is null");
        } else {
            ADSDK.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {

        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.debug("TAD appid is null");
        } else {
            ADSDK.getInstance().onPause(activity);
        }
    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.debug("TAD appid is null");
        } else {
            // Release runs under the same both-empty guard as setup.
            ADSDK.getInstance().release(activity);
        }
    }


    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Passes the SDK's activity and service class names to ManifestChecker.
        ManifestChecker.checkActivities(activity, Arrays.asList(
                "com.afk.client.ads.AdActivity",
                "com.afk.permission.RequestPermissionActivity"
        ));
        ManifestChecker.checkServices(activity, Arrays.asList(
                "com.afk.client.ads.DownloadService"
        ));
    }

    @Override
    public String getAdvertCode() {
        return "TAD";
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.info("TAD appid is null");
        } else {
            // With both ids empty, the reload callback is stored but never called.
            ADSDK.getInstance().load(activity);
        }

    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback callback) {
        this.callback = callback;
        // Cleared first, so a completion from an earlier showing cannot make this showing's
        // landing-page close report.
        isSuccess = false;
        if (TextUtils.isEmpty(AdConfigTad.appId) && TextUtils.isEmpty(AdConfigTad.adSlotId)) {
            YodoLog.info("TAD appid is null");
            // This callback is used without a null check, so callers must pass one. Missing ids
            // give result 2, while ids with a non-2 status give result 0.
            callback.onVideoResult(2, "未成功预加载", getAdvertCode());
        } else {
            // Status 2 is the only value that lets the video play; any other value takes the else
            // branch.
            if (ADSDK.getInstance().getAdStatus(activity) == 2) {
                ADSDK.getInstance().showAdVideo(activity);
            } else {
                callback.onVideoResult(0, "未成功预加载", getAdvertCode());
            }
            // Cleared after either branch, so the flag never survives a show attempt.
            isLoaded = false;
        }

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Asks ADSDK each time instead of using isLoaded, so the answer follows the SDK even after
        // a network error.
        boolean saf = ADSDK.getInstance().getAdStatus(activity) == 2;
        return saf;
    }

    private AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdExist(boolean b, long l) {
            //广告拉取完毕， 结果 以及 拉取耗时

        }

        @Override
        public void onVideoCached(boolean b) {
            // A false cache result updates the flag but does not call the reload callback.
            isLoaded = b;
            if (b) {
                YodoLog.debug("tad,已缓存广告视频");
                if (reloadCallback != null) {
                    reloadCallback.onReloadResult(1, getAdvertCode());
                }
            }
        }

        @Override
        public void onDownloadStart() {
            //广告下载开始
        }

        @Override
        public void onLandingPageClose(boolean b) {
            //落地页关闭 广告下载结果 是否成功
            YodoLog.debug("tad,落地页关闭");
            // Example: a completion that is not a replay sets the flag, and this close then sends
            // result 0 once. A second close sends nothing because the flag is cleared below.
            if (isSuccess) {
                if (callback != null) {
                    callback.onVideoResult(0, getAdvertCode());
                }
            }
            isSuccess = false;
        }

        @Override
        public void onVideoStart() {
            YodoLog.debug("tad,开始播放");
            if (callback != null) {
                callback.onVideoResult(4, getAdvertCode());
            }
        }

        @Override
        public void onVideoError(String s) {
            //s 为错误信息
            YodoLog.info("tad,视频播放错误，错误信息[" + s + "]");
            // An error only clears the flag and sends nothing to the video callback.
            isSuccess = false;
        }

        @Override
        public void onVideoClose(int i) {
            // Integer division, so i = 15500 is logged as 15.
            YodoLog.debug("tad,关闭广告视频，当前进度[" + (i / 1000) + "]秒");
            isSuccess = false;
            if (callback != null) {
                callback.onVideoResult(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoCompletion(boolean b) {
            //true为重复的播放 不进行奖励发放
            YodoLog.debug("tad,播放完成");
            // A replay (b true) neither sets the flag nor sends result 5.
            if (!b) {
                isSuccess = true;//奖励需要在广告播放完毕才给
                YodoLog.debug("tad,奖励已发放");
            }

            if (!b && callback != null) {
                // Result 5 is the reward, so a replay does not send it.
                callback.onVideoResult(5, getAdvertCode());
            }
        }

        @Override
        public void onNetRequestError(String s) {
            // The flag is cleared without calling the reload callback, so the caller hears nothing
            // from a failed request.
            isLoaded = false;
            YodoLog.debug("网络请求错误，错误信息[" + s + "]");
        }
    };
}
