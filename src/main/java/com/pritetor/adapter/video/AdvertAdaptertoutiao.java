/*
 * Bridges the Toutiao reward-video SDK into the inherited adapter methods. onCreate reads the slot
 * id into the shared static com.pritetor.a.d.a.c and builds a TTAdNative. reloadVideoAdvert then
 * requests an ad, and rewardAdLister stores the returned ad and wires its playback events to
 * videoCallback. An ad counts as playable only after onRewardVideoAdLoad has stored it and
 * onRewardVideoCached has set hasCached. showVideoAdvert uses it up, so each show needs a fresh
 * reload.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.g.a;
import com.drateno.advert.g.b;
import com.drateno.advert.g.c;
import com.drateno.e.a.d;

public class AdvertAdaptertoutiao extends a {
    /**
     * Created in onCreate only when a slot id is configured, so reloadVideoAdvert needs onCreate
     * to have run with a non-empty id first.
     */
    private TTAdNative mTTAdNative;

    /**********load Reward Video ***************/
    @Override

    public void reloadVideoAdvert(Activity activity, c state) {
        // Stored before the id check so the listener reports this request's outcome to the latest
        // caller; with an empty id no request is made by this call.
        this.reloadCallback = state;
        if (TextUtils.isEmpty(com.pritetor.a.d.a.c)) {
            d.d("toutiao  video_id is null");
        } else {
            // The slot asks for deep-link support and a 1080x1920 portrait image size; the outcome
            // arrives asynchronously in rewardAdLister.
            AdSlot adSlot = new AdSlot.Builder()
                    //广告位ID
                    .setCodeId(com.pritetor.a.d.a.c)
                    .setSupportDeepLink(true)
                    //期望视频的大小(目前是高清视屏)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            //请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
        }
    }

    /**********Reward Video  Call**************/
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set only by onRewardVideoCached and cleared on every showVideoAdvert call, whether or not an
     * ad played, so the next show needs a new load and cache.
     */
    private boolean hasCached = false;

    @Override
    public void showVideoAdvert(Activity activity, b callback) {
        this.videoCallback = callback;
        // Both conditions are required because onRewardVideoAdLoad stores the ad before
        // onRewardVideoCached reports the video data as cached.
        if (mttRewardVideoAd != null && hasCached) {
            //step5:在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Dropping the reference makes the ad single-use; its interaction listener keeps
            // reporting to videoCallback while it plays.
            mttRewardVideoAd = null;
        } else {
            d.b("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
            // With no cached ad, the caller gets status 2, a message and this adapter's code
            // straight away.
            videoCallback.a(2, "未成功预加载", getAdvertCode());
        }
        hasCached = false;
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Uses the same test as showVideoAdvert, so true here means the next show will play rather
        // than report 2.
        if (mttRewardVideoAd != null && hasCached) {
            return true;
        } else {
            return false;
        }
    }

    private c reloadCallback;
    private b videoCallback;

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application context) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The id goes into a shared static field that reloadVideoAdvert reads; the lookup keys are
        // the video-ad platform, "Toutiao" and "ad_toutiao_video_id".
        com.pritetor.a.d.a.c = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_VideoAd, "Toutiao", "ad_toutiao_video_id");
        if (TextUtils.isEmpty(com.pritetor.a.d.a.c)) {
            d.d("toutiao  video_id is null");
        } else {
            mTTAdNative = com.pritetor.a.d.b.a(activity).createAdNative(activity);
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

    /**
     * 激励视频广告加载监听
     */
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {

        /**
         * 广告请求失败（加载失败）
         */
        @Override
        public void onError(int i, String s) {
            // A load failure passes 2 and the advert code to reloadCallback; the stored ad and
            // hasCached are left as they were.
            d.d("AdvertAdaptertoutiao rewardVideo onError code==" + i + "  message==" + s);
            if (null != reloadCallback) {
                reloadCallback.a(2, getAdvertCode());
            }
        }

        /**
         *  广告加载成功返回数据
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (null != reloadCallback) {
                // reloadCallback gets 1 as soon as the ad object arrives, possibly before
                // hasCached is set, so videoAdvertIsLoaded can still return false right after
                // this.
                reloadCallback.a(1, getAdvertCode());
            }
            // Replaces any earlier unshown ad. A new listener is attached on each load, mapping
            // close to 0, show to 4, bar click to 2 and completion to 5 on videoCallback.
            mttRewardVideoAd = ad;
            //step3:设置RewardAdInteractionListener
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // 广告关闭
                @Override
                public void onAdClose() {
                    d.c("AdvertAdaptertoutiao rewardVideoAd close");
                    if (null != videoCallback) {
                        videoCallback.a(0, getAdvertCode());
                    }
                }

                //广告显示
                @Override
                public void onAdShow() {
                    d.c("AdvertAdaptertoutiao rewardVideoAd show");
                    if (null != videoCallback) {
                        videoCallback.a(4, getAdvertCode());
                    }
                }

                //点击广告
                @Override
                public void onAdVideoBarClick() {
                    if (null != videoCallback) {
                        videoCallback.a(2, getAdvertCode());
                    }
                }

                //广告激励验证
                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                    // Reward verification is only logged; nothing is forwarded to videoCallback.
                    d.c("AdvertAdaptertoutiao rewardVideoAd verify:" + b + " amount:" + i + " name:" + s);
                }

                //广告播放完全，播放完成的回调
                @Override
                public void onVideoComplete() {
                    d.c("AdvertAdaptertoutiao rewardVideoAd complete");
                    if (null != videoCallback) {
                        videoCallback.a(5, getAdvertCode());
                    }
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            // This is the second half of the readiness condition; showVideoAdvert and
            // videoAdvertIsLoaded also need mttRewardVideoAd to be set.
            hasCached = true;
        }
    };
}
