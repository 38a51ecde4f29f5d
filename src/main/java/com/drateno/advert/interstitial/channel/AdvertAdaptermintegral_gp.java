/*
 * Adapts a Mintegral interstitial video handler to the shared interstitial adapter contract.
 * onCreate starts the Mintegral core and reads the unit id from online config. Only when that id
 * is present does it build the handler, with a listener that turns SDK events into calls on the
 * most recently stored reload and show callbacks. A reload asks the handler to load, and the
 * listener's video-load success sets the loaded flag. That flag gates the next show and is cleared
 * after every show attempt, so onCreate must run before reload and a reload must succeed before
 * each show.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.mobvista.AdConfigmintegral_gp;
import com.drateno.advert.plugin.mobvista.AdvertCoremintegral_gp;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptermintegral_gp extends AdInterstitialAdapterBase {

    /**
     * Callback from the latest show call; the listener sends show, click, close and show-failure
     * events to it, and drops them while it is still null.
     */
    private Yodo1AdCallback intersititalCallback;
    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;
    /**
     * Callback from the latest reload call; video load success and failure are reported here.
     */
    private Yodo1ReloadCallback callback;
    /**
     * Set only by onVideoLoadSuccess and cleared by every show call, so one successful load allows
     * at most one show.
     */
    private boolean isLoded = false;

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        this.intersititalCallback = callback;
        YLog.d("Mintegral showIntersititalAdvert");
        // The handler stays null when onCreate found no unit id or has not run yet, so this branch
        // also covers a missing configuration.
        if (mMtgInterstitalVideoHandler == null || !isLoded) {
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        } else {
            mMtgInterstitalVideoHandler.show();
        }
        // Cleared on both branches, so even an attempt that reported an error needs a fresh
        // successful reload before the next show can proceed.
        isLoded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        YLog.d("Mintegral reloadInterstitialAdvert");
        this.callback = callback;
        // Without a handler the reload fails at once with code 5 and no load is attempted.
        if (mMtgInterstitalVideoHandler != null) {
            mMtgInterstitalVideoHandler.load();
        } else {
            callback.onReloadFailed(5, 0, "ID NULL", getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Reads only the local flag; the handler's own state is not consulted.
        return isLoded;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdvertCoremintegral_gp.getInstance().validateAdsAdapter(activity);
    }

    @Override
    public String getAdvertCode() {
        return "mintegral_gp";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AdvertCoremintegral_gp.getInstance().init(activity);
        // The id is written to a static field on AdConfigmintegral_gp, so it is shared with any
        // other code reading that field.
        AdConfigmintegral_gp.InterstitialUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, "mintegral_gp", "ad_mintegral_gp_interstitialUnitId");
        if (TextUtils.isEmpty(AdConfigmintegral_gp.InterstitialUnitId)) {
            YLog.i("Mobvista  InterstitialUnitId未获取到");
        } else {
            // The handler is created only here, so with no configured unit id every reload fails
            // immediately and every show reports an error.
            mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(activity, AdConfigmintegral_gp.InterstitialUnitId);
            mMtgInterstitalVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String unitid) {
                    // Only logs; readiness is signalled by onVideoLoadSuccess below, not by this
                    // callback.
                    YLog.d("Mobvista  onLoadSuccess");
                }

                @Override
                public void onVideoLoadSuccess(String unitid) {
                    YLog.d("Mobvista  onVideoLoadSuccess");
                    isLoded = true;
                    if (callback != null) {
                        callback.onReloadSuccess(getAdvertCode());
                    }
                }

                @Override
                public void onVideoLoadFail(String errormsg) {
                    // The loaded flag is left unchanged here, so a failed reload after an earlier
                    // success can still leave the adapter reporting loaded until a show clears it.
                    YLog.d("Mobvista  onInterstitialVideoLoadFail ： " + errormsg);
                    if (callback != null) {
                        callback.onReloadFailed(6, 0, errormsg, getAdvertCode());
                    }
                }

                @Override
                public void onShowFail(String errormsg) {
                    YLog.i("Mobvista  onShowFail="+ errormsg);
                    if (null != intersititalCallback){
                        // Show failure is forwarded with code 0 and the SDK's message.
                        intersititalCallback.onAdError(0, errormsg, getAdvertCode());
                    }
                }

                @Override
                public void onAdShow() {
                    YLog.d("Mobvista  onAdShow");
                    if (null != intersititalCallback)
                        intersititalCallback.onEvent(4, getAdvertCode());
                }

                @Override
                public void onEndcardShow(String s) {

                }

                @Override
                public void onVideoComplete(String s) {

                }

                @Override
                public void onAdClose(boolean b) {
                    // The boolean passed in is only logged; close is reported as event code 0
                    // either way.
                    YLog.d("Mobvista  onAdClose :" + b);
                    if (null != intersititalCallback)
                        intersititalCallback.onEvent(0, getAdvertCode());
                }

                @Override
                public void onVideoAdClicked(String s) {
                    YLog.d("Mobvista  onVideoAdClicked");
                    if (null != intersititalCallback)
                        intersititalCallback.onEvent(2, getAdvertCode());
                }
            });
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

}
