/*
 * Connects a video ad SDK to the AdvertAdapter contract. onCreate reads the slot id from the
 * advert config, sets up the lifecycle manager and, unless both the app id and the slot id are
 * empty, passes videoListener to the SDK. reloadVideoAdvert stores its ReloadCallback; the cache
 * result then arrives through onVideoCached, which sets isLoaded and reports 1 or 2.
 * showVideoAdvert stores its VideoCallback, plays only while isLoaded is true, and then clears the
 * flag, so each cached video is shown at most once. Listener events become numeric results on
 * whichever callbacks were stored last.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ks.client.ads.d;
import com.drateno.advert.adapter.AdvertAdapter;
import com.drateno.advert.adapter.ReloadCallback;
import com.drateno.advert.adapter.VideoCallback;
import com.drateno.advert.config.AdvertConfigReader;
import com.drateno.util.common.YodoLog;
import com.pritetor.sdk.jinshanyun.AdConfigJinshanyun;
import com.pritetor.sdk.jinshanyun.AdsLifecycleManager;

/**
 * 金山云视频广告适配 广告处理部分
 */
public class AdvertAdapterjinshanyun extends AdvertAdapter {
    /**
     * Set only by onVideoCached and cleared by every showVideoAdvert that gets past the id check,
     * whether or not a video was played.
     */
    private boolean isLoaded;
    /**
     * Holds the callback from the latest reloadVideoAdvert call. It is null until the first call,
     * so every use checks for null.
     */
    private ReloadCallback reloadCallback;
    /**
     * Holds the callback from the latest showVideoAdvert call. It is null until the first call, so
     * the listener checks it before every use.
     */
    private VideoCallback videoCallback;
    /**
     * Set true only by a completion that is not a replay. It is cleared by showVideoAdvert,
     * onVideoClose, onVideoError and onLandingPageClose.
     */
    private boolean isSuccess = false;
    /**
     * Each event is logged and, when a callback is stored, sent on as a numeric result tagged with
     * getAdvertCode.
     */
    d videoListener = new d() {
        @Override
        public void onAdExist(boolean b, long l) {
            YodoLog.info("AdvertAdapterJinshanyun video" + " onAdExist isAdExist ==" + b);
        }

        @Override
        public void onDownloadStart() {
            YodoLog.info("AdvertAdapterJinshanyun video" + " onDownloadStart");
        }

        @Override
        public void onLandingPageClose(boolean b) {
            YodoLog.debug("AdvertAdapterJinshanyun video" + " onLandingPageClose status==" + b);
            // Example: onVideoCompletion(false) sets the flag, so the next landing-page close
            // sends result 0 once. The flag is then cleared, so a second close sends nothing.
            if (isSuccess) {
                if (videoCallback != null) {
                    videoCallback.onVideoResult(0, getAdvertCode());
                }
                YodoLog.info("AdvertAdapterJinshanyun 广告播放完成，发放奖励");
            }
            isSuccess = false;

        }

        @Override
        public void onNetRequestError(String s) {
            YodoLog.info("AdvertAdapterJinshanyun video" + " onNetRequestError error==" + s);
            if (videoCallback != null) {
                videoCallback.onVideoResult(0, s, getAdvertCode());
            }
        }

        @Override
        public void onVideoCached(boolean b) {
            YodoLog.debug("AdvertAdapterJinshanyun video" + " onVideoCached isCached==" + b);
            // The flag is stored before the callback runs, so videoAdvertIsLoaded already matches
            // the result the callback receives: true reports 1, false reports 2.
            isLoaded = b;
            if (b) {
                if (reloadCallback != null) {
                    reloadCallback.onReloadResult(1, getAdvertCode());
                }
            } else {
                if (reloadCallback != null) {
                    reloadCallback.onReloadResult(2, getAdvertCode());
                }
            }

        }

        @Override
        public void onVideoClose(int i) {
            YodoLog.debug("AdvertAdapterJinshanyun video " + " onVideoClose");
            // Clearing the flag here means a landing-page close after the video is closed reports
            // nothing.
            isSuccess = false;
            if (videoCallback != null) {
                videoCallback.onVideoResult(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoCompletion(boolean b) {
            YodoLog.debug("AdvertAdapterJinshanyun video" + " onVideoCompletion isLookBack==" + b);
            // A replay (b true) leaves isSuccess unchanged, but result 5 is still sent below in
            // both cases.
            if (!b) {
                isSuccess = true;
            }
            if (videoCallback != null) {
                videoCallback.onVideoResult(5, getAdvertCode());
            }

        }

        @Override
        public void onVideoError(String s) {
            YodoLog.info("AdvertAdapterJinshanyun video" + " onVideoError reason==" + s);
            // After an error, a later landing-page close reports nothing. The error text goes out
            // with result 0.
            isSuccess = false;
            if (videoCallback != null) {
                videoCallback.onVideoResult(0, s, getAdvertCode());
            }
        }

        @Override
        public void onVideoStart() {
            YodoLog.debug("AdvertAdapterJinshanyun video " + " onVideoStart");
            if (videoCallback != null) {
                videoCallback.onVideoResult(4, getAdvertCode());
            }
        }
    };

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Only the slot id is read here, so AdConfigJinshanyun.appId keeps whatever value it
        // already holds.
        AdConfigJinshanyun.slotId = AdvertConfigReader.read(AdvertConfigReader.AdvertType.Platform_VideoAd, "Jinshanyun", "ad_jinshanyun_slot_id");
        AdsLifecycleManager.getInstance().init(activity);

        // Setup is skipped only when both ids are empty; either id alone is enough to continue.
        if (TextUtils.isEmpty(AdConfigJinshanyun.slotId) && TextUtils.isEmpty(AdConfigJinshanyun.appId)) {
            YodoLog.warn("jinshanyun  interstitialId  is null");
            return;
        } else {
            YodoLog.debug("AdvertAdapterJinshanyun AdConfigJinshanyun.SLOT_ID ==" + AdConfigJinshanyun.slotId);
            // initialise the SDK with the configured ids and the video listener
            com.ks.client.ads.b.a().a(activity, AdConfigJinshanyun.appId, AdConfigJinshanyun.slotId, videoListener);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        com.ks.client.ads.b.a().a(activity);
    }

    @Override
    public void onPause(Activity activity) {
        com.ks.client.ads.b.a().b(activity);
    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        com.ks.client.ads.b.a().c(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void validateAdsAdapter(Activity activity) {
        AdsLifecycleManager.getInstance().validate(activity);
    }

    /**
     * This code tags every callback result the adapter sends.
     */
    @Override
    public String getAdvertCode() {
        return "Jinshanyun";
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // With both ids empty, the reload callback is stored but never called.
        if (TextUtils.isEmpty(AdConfigJinshanyun.appId) && TextUtils.isEmpty(AdConfigJinshanyun.slotId)) {
            YodoLog.info("jinshanyun appid is null");
        } else {
            com.ks.client.ads.b.a().e(activity);
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
        // Cleared first, so a completion from an earlier showing cannot make this showing's
        // landing-page close report.
        isSuccess = false;
        if (TextUtils.isEmpty(AdConfigJinshanyun.appId) && TextUtils.isEmpty(AdConfigJinshanyun.slotId)) {
            YodoLog.info("jinshanyun appid is null");
            // The callback is used here without a null check, so callers must pass one.
            videoCallback.onVideoResult(2, "未成功预加载", getAdvertCode());
        } else {
            if (isLoaded) {
                com.ks.client.ads.b.a().d(activity);
            } else {
                videoCallback.onVideoResult(2, "未成功预加载", getAdvertCode());
            }
            // Cleared after either branch, so showing again needs another reload and a successful
            // onVideoCached.
            isLoaded = false;
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }
}
