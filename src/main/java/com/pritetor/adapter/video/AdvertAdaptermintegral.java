/*
 * Adapts the Mintegral rewarded-video SDK to the host's video adapter base class. onCreate calls
 * com.pritetor.a.b.b.a().b(activity), reads a unit id and a reward id into the static fields c and
 * d, and builds handler f from the unit id with a listener i. reloadVideoAdvert calls the
 * handler's a(). The listener then sets isloded and answers the reload callback with 1 or 2.
 * showVideoAdvert calls a(d) only when the handler's b() returns true. Display events reach the
 * video callback as 4 for a show, 2 for a click, 5 and then 0 on a completed close, and 0 with a
 * message on a show failure.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.f.f;
import com.mintegral.msdk.f.i;
import com.drateno.advert.g.a;
import com.drateno.advert.g.b;
import com.drateno.advert.g.c;
import com.drateno.e.a.d;

public class AdvertAdaptermintegral extends a {

    private String mRewardUnitId = "YOUR_REWARD_UNIT_ID";
    private String mRewardId = "YOUR_REWARD_ID";
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";

    private b videoCallback;
    private c reloadCallback;

    private f mMvRewardVideoHandler;

    /**
     * Set true only by the load-success callback and cleared by every showVideoAdvert call. A load
     * failure leaves it unchanged, and videoAdvertIsLoaded returns it without asking the handler.
     */
    private boolean isloded = false;

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.b.b.a().b(activity);
        com.pritetor.a.b.a.c = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_VideoAd, "mintegral", "ad_mintegral_rewardUnitId");
        com.pritetor.a.b.a.d = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_VideoAd, "mintegral", "ad_mintegral_rewardId");

        // Setup stops only when both ids are empty. With either id present, the handler is built
        // with the unit id c.
        if (TextUtils.isEmpty(com.pritetor.a.b.a.c) && TextUtils.isEmpty(com.pritetor.a.b.a.d)) {
            d.d("Mobvista  RewardUnitId未获取到");
            return;
        }

        mMvRewardVideoHandler = new f(activity,com.pritetor.a.b.a.c);
        // This listener is the only place isloded becomes true. It reads the callback fields when
        // each event arrives, so results go to the callbacks from the latest reload and show.
        mMvRewardVideoHandler.a(new i() {
            @Override
            public void onVideoLoadSuccess(String s) {
                d.b("Mobvista  onVideoLoadSuccess");
                isloded = true;
                if (null != reloadCallback) {
                    // On a load success the reload callback gets 1 through b; a load failure sends
                    // 2.
                    reloadCallback.b(1, getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadFail(String s) {
                d.b("Mobvista  onVideoLoadFail");
                if (null != reloadCallback) {
                    reloadCallback.b(2, getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                d.b("Mobvista  onAdShow");
                if (null != videoCallback) {
                    videoCallback.a(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                d.b("Mobvista  reward info :RewardName:  " + rewardName + "  RewardAmout: " + rewardAmount + " " + " isCompleteView: " + "  " + isCompleteView);
                // A completed view sends 5 first, and 0 is always sent afterwards. A
                // watched-through video therefore yields 5 then 0, while an early close yields
                // only 0.
                if (isCompleteView) {
                    if (null != videoCallback) {
                        videoCallback.a(5, getAdvertCode());
                    }
                }

                if (null != videoCallback) {
                    videoCallback.a(0, getAdvertCode());
                }
            }

            @Override
            public void onVideoAdClicked(String s) {
                d.b("Mobvista  onVideoAdClicked");
                if (null != videoCallback) {
                    videoCallback.a(2, getAdvertCode());
                }
            }

            @Override
            public void onShowFail(String s) {
                d.b("Mobvista  onShowFail=" + s);
                if (null != videoCallback) {
                    // A show failure uses the three-argument form, carrying the SDK's message s in
                    // place of a fixed text.
                    videoCallback.a(0,s, getAdvertCode());
                }
            }
        });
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
        this.reloadCallback = callback;
        d.b("Mobvista   reloadVideoAdvert");
        // If onCreate stopped early the handler is null, so the callback is stored but never
        // answered.
        if (mMvRewardVideoHandler != null) {
            mMvRewardVideoHandler.a();
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isloded;
    }

    @Override
    public void showVideoAdvert(Activity activity, b callback) {

        this.videoCallback = callback;
        d.b("Mobvista  showVideoAdvert");
        // Readiness is taken from the handler's b() here, not from isloded, and the reward id d is
        // passed to a.
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.b()) {
            mMvRewardVideoHandler.a(com.pritetor.a.b.a.d);
        } else {
            // When nothing is ready, the callback gets 0 with the not-preloaded message, whereas
            // the interstitial adapters in this document use 2 for that case.
            callback.a(0, "未成功预加载", getAdvertCode());
        }
        // The flag is cleared even when nothing was shown, so videoAdvertIsLoaded stays false
        // until the next load success.
        isloded = false;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        com.pritetor.a.b.b.a().a(activity);
    }


}
