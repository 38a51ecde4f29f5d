/*
 * Bridges the Uniplay video SDK's singleton VideoAd into the inherited adapter methods. onCreate
 * reads the video id into the shared static com.pritetor.a.e.a.b and initialises VideoAd with
 * videoAdListener. After that, reloadVideoAdvert asks the SDK to load, and showVideoAdvert plays
 * once the SDK reports a ready video. The SDK holds the loaded ad itself, so readiness comes from
 * isVideoReady rather than from state kept here. Listener events go to whichever callbacks the
 * latest reload and show calls stored.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.drateno.advert.g.a;
import com.drateno.advert.g.b;
import com.drateno.advert.g.c;
import com.drateno.e.a.d;

public class AdvertAdapteruniplay extends a {
    @Override
    public String getAdvertCode() {
        return "Uniplay";
    }

    @Override
    public void onCreateApplication(Application context) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The lookup keys are the video-ad platform, "Uniplay" and "ad_uniplay_video_id"; an empty
        // result skips init, and later reload and show calls then skip the SDK as well.
        com.pritetor.a.e.a.b = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_VideoAd, "Uniplay", "ad_uniplay_video_id");
        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            d.d("Uniplay VideoId  null");
        } else {
            //广告事件监听
            VideoAd.getInstance().init(activity, com.pritetor.a.e.a.b, videoAdListener);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**********load Reward Video ***************/
    @Override
    public void reloadVideoAdvert(Activity activity, c state) {
        // Saved even when the id is empty; in that case this call starts no load.
        this.reloadCallback = state;
        d.c("Uniplay,   reloadVideoAdvert...");
        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            d.d("Uniplay VideoId  null");
        } else {
            VideoAd.getInstance().loadVideoAd();
        }

    }

    /**********Reward Video  Call**************/

    @Override
    public void showVideoAdvert(Activity activity, b callback) {
        d.c("Uniplay,   showVideoAdvert...");
        this.callback = callback;
        // Both the missing-id case and the not-ready case give the caller status 2 with the same
        // message and the literal "Uniplay" code.
        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            this.callback.a(2, "未成功预加载", "Uniplay");
            d.d("Uniplay VideoId  null");
        } else if (VideoAd.getInstance().isVideoReady()) {
            VideoAd.getInstance().playVideoAd();
        } else {
            this.callback.a(2, "未成功预加载", "Uniplay");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Unlike showVideoAdvert, this does not check the id first; the answer comes entirely from
        // the SDK.
        return VideoAd.getInstance().isVideoReady();
    }

    private c reloadCallback;
    private b callback;
    /**
     * Routes playback events to callback (close 0, start 4, complete 5) and load results to
     * reloadCallback (ready 1, failed 2); either may be null until the first show or reload, hence
     * the null checks.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {

        @Override
        public void onVideoAdClose() {
            if (null != callback) {
                callback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (null != callback) {
                callback.a(5, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdFailed(String s) {
            d.c("Uniplay,   onVideoAdFailed. : " + s);
            if (null != reloadCallback) {
                reloadCallback.a(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdProgress(int i, int i1) {

        }

        @Override
        public void onVideoAdReady() {
            d.b("Uniplay  onVideoAdReady");
            if (null != reloadCallback) {
                reloadCallback.a(1, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdStart() {
            if (null != callback) {
                callback.a(4, getAdvertCode());
            }
        }
    };
}
