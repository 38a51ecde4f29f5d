/*
 * Wraps a Tapjoy placement as an interstitial adapter. onCreate starts the Tapjoy core, and pause
 * and resume forward the activity's stop and start to it. The placement is created lazily on the
 * first reload after the SDK reports connected and the core reports initialised, and later reloads
 * ask that same placement for content. A single listener routes request results to the stored
 * reload callback and display events to the stored show callback. Readiness is read from the
 * placement itself rather than from a local flag.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.plugin.tapjoy.AdConfigTapjoy;
import com.drateno.advert.plugin.tapjoy.AdvertCoreTapjoy;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertapjoy extends AdInterstitialAdapterBase {

    /**
     * Guards onConnectSuccess so the placement and the earned-currency listener are set up only
     * once.
     */
    private boolean isconnect;
    private TJPlacement directPlayPlacement;
    private Yodo1ReloadCallback reloadCallback;
    private Yodo1AdCallback interstitialCallback;

    private void onConnectSuccess() {
        // Returns before doing anything until the core has finished initialising, leaving the
        // placement null and isconnect false so a later call can retry.
        if (!AdvertCoreTapjoy.getInstance().isInit)
            return;
        if (isconnect)
            return;
        YLog.i("AdvertAdapterTapjoy, Interstitial onConnectSuccess");
        // The listener field is assigned during construction, so it is already non-null here even
        // though it is declared further down.
        directPlayPlacement = Tapjoy.getPlacement(AdConfigTapjoy.placementInterstitial, interstitialListener);
        // Registers an earned-currency listener whose handler does nothing.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String s, int i) {
            }
        });
        isconnect = true;
    }

    @Override
    public String getAdvertCode() {
        return "Tapjoy";
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // The null check covers calls made before any reload has created the placement.
        return directPlayPlacement != null && directPlayPlacement.isContentReady();
    }

    @Override
    public void onCreate(Activity activity) {
        AdvertCoreTapjoy.getInstance().init(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Pausing maps to the core's activity-stop hook, and resuming maps to its activity-start
        // hook.
        AdvertCoreTapjoy.getInstance().onActivityStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AdvertCoreTapjoy.getInstance().onActivityStart(activity);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        this.reloadCallback = callback;
        // An empty or missing placement name fails the reload with code 5 and an empty message.
        if (TextUtils.isEmpty(AdConfigTapjoy.placementInterstitial)) {
            YLog.e("AdvertAdapterTapjoy, placementInterstitial is null");

            reloadCallback.onReloadFailed(5, 0, "", getAdvertCode());
        } else {
            try {
                // The connection is checked first because the placement can only be created once
                // the SDK is connected; onConnectSuccess builds it on the first such call.
                if(Tapjoy.isConnected() ){
                    onConnectSuccess();
                    directPlayPlacement.requestContent();
                }else {
                    YLog.i("Tapjoy SDK must finish connecting before requesting content.");
                }

            } catch (Exception e){
                YLog.i("Tapjoy SDK Exception .");
            }
        }
    }

    @Override
    public void showIntersititalAdvert(final Activity activity, final Yodo1AdCallback callback) {
        this.interstitialCallback = callback;
        try {
            // The readiness check and showContent run on the UI thread, so the result arrives
            // through the callback after this method returns; the catch covers only posting the
            // runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (directPlayPlacement != null && directPlayPlacement.isContentReady()) {
                        directPlayPlacement.showContent();
                    } else {
                        callback.onAdError(2, "未成功预加载", getAdvertCode());
                    }
                }
            });
        } catch (Exception e) {
            callback.onAdError(2, "Exception", getAdvertCode());
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdvertCoreTapjoy.getInstance().validateAdsAdapter(activity);
    }

    /**
     * A single listener instance is shared by the placement for its whole life, so events always
     * reach whichever callbacks were stored most recently.
     */
    private TJPlacementListener interstitialListener = new TJPlacementListener() {

        @Override
        public void onClick(TJPlacement placement) {
            if (null != interstitialCallback)
                interstitialCallback.onEvent(2, getAdvertCode());
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            YLog.i("Tapjoy  onContentDismiss");
            if (null != interstitialCallback) {
                interstitialCallback.onEvent(0, "Tapjoy");
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            YLog.i("Tapjoy  onContentReady");
            if (null != reloadCallback)
                reloadCallback.onReloadSuccess(getAdvertCode());
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            YLog.i("Tapjoy  onContentShow");
            if (null != interstitialCallback)
                interstitialCallback.onEvent(4, "Tapjoy");
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            YLog.i("Tapjoy  onPurchaseRequest");
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            YLog.i("Tapjoy  onRequestFailure ");
            if (null != reloadCallback)
                reloadCallback.onReloadFailed(5, error.code, "异常码： " +  placement + " 错误信息：" + error.message, getAdvertCode());
        }

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            YLog.i( "Tapjoy  onRequestSuccess");
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            YLog.i("Tapjoy  onRewardRequest");
        }
    };
}
