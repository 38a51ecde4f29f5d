/*
 * Connects a Tapjoy video placement to the shared video adapter base. reloadVideoAdvert rebuilds
 * the placement and its listeners through onConnectSuccess, then requests content. The placement
 * listener sets isReady and reports load results to the latest reload callback. showVideoAdvert
 * plays the placement on the UI thread only if the SDK and the local flag both report it ready,
 * and clears the flag. The callback fields and isReady are shared between these calls and the SDK
 * listener callbacks.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.plugin.tapjoy.AdConfigTapjoy;
import com.drateno.advert.plugin.tapjoy.AdvertCoreTapjoy;
import com.drateno.advert.video.AdVideoAdapterBase;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertapjoy extends AdVideoAdapterBase {

    private boolean isConnect;
    private boolean isInitSuccess = false;
    private Yodo1AdCallback callback;
    private Yodo1ReloadCallback reloadCallback;
    /**
     * Replaced with a new placement on every reload that runs while Tapjoy is connected; it is
     * null until the first such reload.
     */
    private TJPlacement directPlayPlacement;
    /**
     * Set true by onContentReady; cleared when a show is attempted and when a video completes with
     * a callback set.
     */
    private boolean isReady;


    @Override
    public String getAdvertCode() {
        return "Tapjoy";
    }

    @Override
    public void onCreate(final Activity activity) {
        AdvertCoreTapjoy.getInstance().init(activity);
    }


    @Override
    public void onCreateApplication(Application application){

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are mapped to the core's activity stop and start.
        AdvertCoreTapjoy.getInstance().onActivityStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AdvertCoreTapjoy.getInstance().onActivityStart(activity);
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdvertCoreTapjoy.getInstance().validateAdsAdapter(activity);
    }


    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // An empty placement name fails at once with code 5, without contacting the SDK.
        if (TextUtils.isEmpty(AdConfigTapjoy.placementVideo)) {
            YLog.e("AdvertAdapterTapjoy, placementVideo is null");
            reloadCallback.onReloadFailed(5,0,"",getAdvertCode());
        } else {
            try {
                // When Tapjoy is not connected the request is only logged, and the reload callback
                // is never called.
                if (Tapjoy.isConnected()) {
                    // onConnectSuccess must run first because it creates directPlayPlacement,
                    // which requestContent needs; every reload therefore builds a fresh placement
                    // and re-registers the listeners.
                    onConnectSuccess();
                    directPlayPlacement.requestContent();
                } else {
                    YLog.d("Tapjoy SDK must finish connecting before requesting content.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showVideoAdvert(final Activity activity, final Yodo1AdCallback callback) {
        this.callback = callback;
        // The flag is read into a local variable because isReady is cleared below, possibly before
        // the posted runnable runs.
        final boolean ready = isReady;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback needs three conditions: a placement exists, the SDK says its content is
                // ready, and the readiness captured above was true.
                if (directPlayPlacement != null
                        && directPlayPlacement.isContentReady()
                        && ready) {
                    directPlayPlacement.showContent();
                } else {
                    // Error code 2 with the message "not successfully preloaded", using the same
                    // channel code as getAdvertCode.
                    callback.onAdError(2,"未成功预加载","Tapjoy");
                }
            }
        });
        // This line may run before the posted runnable, which checks the readiness captured above.
        isReady = false;
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Only the local flag is consulted here; the SDK's isContentReady is checked only at show
        // time.
        return isReady;
    }

    private void onConnectSuccess() {
        YLog.i("AdvertAdapterTapjoy, video onConnectSuccess");
        // The placement listener passed here receives the request, content, click and reward
        // events.
        directPlayPlacement = Tapjoy.getPlacement(AdConfigTapjoy.placementVideo, videoListener);
        directPlayPlacement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoComplete(TJPlacement placement) {
                YLog.i("Tapjoy Video has completed for: " + placement.getName());
                if (callback != null) {
                    callback.onEvent(5, getAdvertCode());
                    // Readiness is cleared on completion only inside the callback check.
                    isReady = false;
                }
            }

            @Override
            public void onVideoError(TJPlacement placement, String statusMessage) {
                YLog.i("Tapjoy Video error: " + statusMessage + " for " + placement.getName());
            }

            @Override
            public void onVideoStart(TJPlacement placement) {
                YLog.i("Tapjoy Video has started has started for: " + placement.getName());
            }
        });

        // An empty currency listener is registered again on every successful connect.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
            }
        });
        isConnect = true;
    }

    private TJPlacementListener videoListener = new TJPlacementListener() {
        // Placement Request
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            YLog.i("Tapjoy " + " onRequestSuccess");

        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            YLog.i("Tapjoy " + " onRequestFailure");
            if(reloadCallback != null){
                // Failures use code 6 with the SDK error code; the message includes the placement
                // and the SDK error text.
                reloadCallback.onReloadFailed(6,error.code,"异常码： "+placement +" 错误信息："+error.message,getAdvertCode());
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            YLog.i("Tapjoy " + " onContentReady");
            // The flag is set before reporting success, so a show triggered from the success
            // callback already sees it.
            isReady = true;
            if (reloadCallback != null) {
                reloadCallback.onReloadSuccess(getAdvertCode());
            }
        }

        // Placement Content
        @Override
        public void onContentShow(TJPlacement placement) {
            YLog.i("Tapjoy " + " onContentShow");
             if(callback != null){
                 callback.onEvent(4,getAdvertCode());
             }
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            YLog.i("Tapjoy " + " onContentDismiss");
            if(callback != null){
                callback.onEvent(0,getAdvertCode());
            }
        }

        // Placement Click and Rewards
        @Override
        public void onClick(TJPlacement placement) {
            if(callback != null){
                // A click is reported as event 2.
                callback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            YLog.i("Tapjoy " + " onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            YLog.i("Tapjoy " + " onRewardRequest");
        }

    };

}
