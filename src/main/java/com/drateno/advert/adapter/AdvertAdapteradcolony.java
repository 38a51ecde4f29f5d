/*
 * Adapts the AdColony SDK to the advert core's base adapter, serving interstitial, rewarded video
 * and banner ads from one app id and one zone id read from online config. initSdk must run first,
 * because it fills the static APP_ID and ZONE_ID that every later request uses and configures
 * AdColony with them. Interstitial and video each go through reload, then a loaded check, then
 * show. The filled ad is kept in a field, and the callback passed to show is stored so that the
 * request listener created at reload can forward open, close, click and reward events to it.
 * Banners are preloaded at init and retried after a no-fill, and each show requests a fresh view
 * and places it by the stored alignment.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.device.YDeviceUtils;

/**
 * The lifecycle hooks below do nothing, so all state lives in this class's fields and in the
 * AdColony SDK's global configuration.
 */
public class AdvertAdapteradcolony extends AdapterAdvertBase {
    private static final String TAG = "[AdvertAdapteradcolony] ";
    private static final String CHANNEL_CODE = "AdColony";

    /**
     * These are static, so every instance shares the ids. They stay empty until initSdk finds a
     * config, and ZONE_ID serves all three ad kinds.
     */
    private static String APP_ID = "";
    private static String ZONE_ID = "";

    /**
     * These keys are looked up first in the interstitial config section, then in the video
     * section.
     */
    private static final String KEY_ADCOLONY_APP_ID = "ad_adcolony_app_id";
    private static final String KEY_ADCOLONY_ZONE_ID = "ad_adcolony_zone_id";

    /**
     * Each callback is set by the matching show method and read by listeners created earlier at
     * reload. Listener events that arrive before the first show find null and are dropped.
     */
    private Yodo1AdCallback interstitialCallback;
    private Yodo1AdCallback videoCallback;


    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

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
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * Delegates so that both version getters report the same string.
     */
    @Override
    public String getSDKVesion() {
        return getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "4.6.1.0";
    }

    @Override
    public String getSdkVersion() {
        return "4.6.1.0";
    }

    @Override
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback listener) {
        super.initSdk(activity, listener);
        // The super call has already run with whatever arguments were given; only the AdColony
        // work is skipped on null.
        if (null == activity || null == listener) {
            return;
        }
        // A repeat call reports success without reading config or configuring again, so the ids
        // from the first successful call stay in use.
        if (isInitialized()) {
            listener.onInitializeSuccess(getAdvertCode());
            return;
        }

        APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_ADCOLONY_APP_ID);
        ZONE_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_ADCOLONY_ZONE_ID);

        // Fall back to the video ad configuration
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_ADCOLONY_APP_ID);
            // ZONE_ID is replaced as well, so the pair always comes from one section, even when
            // the interstitial section held a zone id.
            ZONE_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_ADCOLONY_ZONE_ID);
        }

        if (TextUtils.isEmpty(APP_ID)) {
            // Failure leaves the initialized flag false, so a later initSdk call repeats the
            // config lookup.
            listener.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }


        YLog.d(TAG, "initSdk APPID:" + APP_ID + "  zoneID:" + ZONE_ID);
        // The flag is set and success is reported before AdColony.configure runs. Configure is
        // reached only on this path, after an app id was found.
        setInitialized(true);
        listener.onInitializeSuccess(getAdvertCode());

        // Configure
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID(YDeviceUtils.getDeviceId(activity));

        // Configures AdColony with the device id as user id and ZONE_ID as the single zone that
        // all later requests name.
        AdColony.configure(activity, appOptions, APP_ID, ZONE_ID);
    }


    /**
     * ---------------------- 插页广告------------------------
     */
    private AdColonyInterstitial interstitialAd;

    /**
     * No SDK work happens here. The method only marks the interstitial side initialized and
     * reports success so the core can move on to reload.
     */
    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback listener) {
        super.initInterstitialAd(activity, listener);
        if (null == activity || null == listener) {
            return;
        }
        YLog.d(TAG, "initInterstitialAd");
        setInterInitialized(true);
        listener.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void reloadInterstitialAdvert(final Activity activity, final Yodo1ReloadCallback reloadCallback) {
        super.reloadInterstitialAdvert(activity, reloadCallback);
        if (null == activity || null == reloadCallback) {
            return;
        }
        // An ad that is held and not expired counts as loaded, so no new request is made. The
        // check also refreshes the loaded flag.
        if (interstitialAdvertIsLoaded(activity)) {
            reloadCallback.onReloadSuccess(getAdvertCode());
            return;
        }
        YLog.d(TAG, "reloadInterstitialAdvert");
        // The listener outlives this call. Besides the fill result, it receives the display events
        // of the ad it fills and forwards them to whichever callback the latest show stored.
        AdColony.requestInterstitial(ZONE_ID, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // A new fill replaces any earlier ad reference, so show always uses the newest
                // one.
                interstitialAd = adColonyInterstitial;
                setInterLoaded(true);
                YLog.d(TAG, "requestInterstitial onRequestFilled.adColonyInterstitial:" + adColonyInterstitial.isExpired());
                reloadCallback.onReloadSuccess(getAdvertCode());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                setInterLoaded(false);
                YLog.d(TAG, "requestInterstitial onRequestNotFilled.rewardName:" + zone.getRewardName());
                // On no-fill, the zone's reward name is passed on as the failure message, with
                // code 2.
                reloadCallback.onReloadFailed(2, 0, zone.getRewardName(), getAdvertCode());
            }

            @Override
            public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestInterstitial onOpened.");
                if (interstitialCallback != null) {
                    // Event codes are passed through unchanged. The listener only forwards them
                    // when a show has stored a callback.
                    interstitialCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestInterstitial onClosed.");
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                YLog.d(TAG, "requestInterstitial onIAPEvent.productId:" + product_id);
            }

            // Expiring reports event code 6 to the interstitial callback, which the core ignores.
            @Override
            public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestInterstitial onExpiring.");
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(6, getAdvertCode());
                }
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                YLog.d(TAG, "requestInterstitial onLeftApplication.");
                if (interstitialCallback != null) {
                    // Leaving the app reports the same code 4 that onOpened sends.
                    interstitialCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                YLog.d(TAG, "requestInterstitial onClicked.");
                if (interstitialCallback != null) {
                    interstitialCallback.onEvent(2, getAdvertCode());
                }
            }
        });


    }

    /**
     * 通过此方法判断插页广告是否已经加载
     *
     * @param activity activity
     * @return true 是  false否
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        YLog.d(TAG, "interstitialAdvertIsLoaded");
        // The flag is recomputed from the held ad rather than trusted. For example, an ad that
        // filled and then expired reads false here, so the next reload requests a new one.
        setInterLoaded(interstitialAd != null && !interstitialAd.isExpired());
        return isInterLoaded();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        super.showIntersititalAdvert(activity, callback);
        if (null == activity || null == callback) {
            return;
        }
        YLog.d(TAG, "showIntersititalAdvert");
        // The callback is stored before the loaded check, so it is kept even when the show fails,
        // and the listener's opened and closed events reach it.
        interstitialCallback = callback;
        if (interstitialAdvertIsLoaded(activity)) {
            interstitialAd.show();
        } else {
            // When no ad is ready, the method reports error code 2 and does not start a reload.
            callback.onAdError(2, "not loaded", getAdvertCode());
        }
    }

    /**
     * ---------------------- 视频广告------------------------
     */
    private AdColonyInterstitial rewardAd;

    /**
     * As with interstitials, no SDK work happens here; the method only sets the video-initialized
     * flag and reports success.
     */
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        super.initVideoAd(activity, callback);
        if (null == activity || null == callback) {
            return;
        }
        YLog.d(TAG, "initVideoAd");
        setVideoInitialized(true);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void reloadVideoAdvert(final Activity activity, final Yodo1ReloadCallback reloadCallback) {
        super.reloadVideoAdvert(activity, reloadCallback);
        if (null == activity || null == reloadCallback) {
            return;
        }
        // This is the same short-circuit as for interstitials, based on rewardAd not being null or
        // expired.
        if (videoAdvertIsLoaded(activity)) {
            reloadCallback.onReloadSuccess(getAdvertCode());
            return;
        }

        YLog.d(TAG, "reloadVideoAdvert");
        // The reward listener is set globally on AdColony before each video request; it passes the
        // reward on to videoCallback as event 5.
        AdColony.setRewardListener(videolistener);
        // Both dialogs are enabled for this request only, because the options are passed with the
        // request below.
        AdColonyAdOptions ad_options = new AdColonyAdOptions()
                .enableConfirmationDialog(true)
                .enableResultsDialog(true);

        // The request uses the same ZONE_ID as interstitials, but the fill is stored in rewardAd,
        // so the two ad kinds are held and shown separately.
        AdColony.requestInterstitial(ZONE_ID, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                rewardAd = adColonyInterstitial;
                setVideoLoaded(true);
                reloadCallback.onReloadSuccess(getAdvertCode());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                // On no-fill the loaded flag is cleared, and the zone's reward name is reported
                // with code 2.
                setVideoLoaded(false);
                reloadCallback.onReloadFailed(2, 0, zone.getRewardName(), getAdvertCode());
            }

            @Override
            public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                if (videoCallback != null) {
                    videoCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                if (videoCallback != null) {
                    videoCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
            }

            // Expiry of a video ad forwards nothing. videoAdvertIsLoaded notices it at the next
            // check.
            @Override
            public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                if (videoCallback != null) {
                    videoCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                YLog.d(TAG, "requestVideoInterstitial onRequestFilled.");
                if (videoCallback != null) {
                    videoCallback.onEvent(2, getAdvertCode());
                }
            }
        }, ad_options);

    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        super.showVideoAdvert(activity, callback);
        if (null == activity || null == callback) {
            return;
        }
        YLog.d(TAG, "showIntersititalAdvert");
        // The callback is stored before showing, because both the request listener and the global
        // reward listener read this field.
        videoCallback = callback;
        if (videoAdvertIsLoaded(activity)) {
            rewardAd.show();
        } else {
            callback.onAdError(2, "not loaded", getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        YLog.d(TAG, "videoAdvertIsLoaded");
        // The flag is recomputed from the held ad, so a video that expired after filling reads as
        // not loaded.
        setVideoLoaded(rewardAd != null && !rewardAd.isExpired());
        return isVideoLoaded();
    }

    /**
     * ---------------------- 横幅广告------------------------
     */
    private AdColonyAdView bannerAd;
    /**
     * 30 * 1000 gives 30000 ms, the wait before a banner preload is retried after a no-fill.
     */
    private static final long BANNER_RETRY_MILLIS = 30 * 1000;

    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback listener) {
        super.initBannerAd(activity, listener);
        if (null == activity || null == listener) {
            return;
        }
        YLog.d(TAG, "initBannerAd");
        setBannerInitialized(true);
        // The loaded flag stays false until preloadBanner's request fills, so the core sees no
        // banner ready yet.
        setBannerLoaded(false);
        listener.onInitializeSuccess(getAdvertCode());
        preloadBanner();
    }

    /**
     * Preloads one banner, so the core's loaded check lets a show through. After a no-fill it asks
     * again a while later, so the banner comes back once the network fills.
     */
    private void preloadBanner() {
        AdColony.requestAdView(ZONE_ID, new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // If a view is already held, the newer fill is destroyed and only the flag is set.
                // This keeps at most one held view.
                if (bannerAd != null) {
                    ad.destroy();
                } else {
                    bannerAd = ad;
                }
                setBannerLoaded(true);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // The retry is posted on the main looper and repeats every 30 s until a fill
                // arrives. It reports nothing to any callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preloadBanner();
                    }
                }, BANNER_RETRY_MILLIS);
            }
        }, AdColonyAdSize.BANNER);
    }


    /**
     * Each show requests a new view instead of reusing the preloaded one. The loaded flag is
     * cleared until that request fills.
     */
    @Override
    public void showBanner(final Activity activity, final Yodo1AdCallback callback) {
        super.showBanner(activity, callback);
        if (null == activity || null == callback) {
            return;
        }
        setBannerLoaded(false);
        AdColonyAdViewListener listener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                YLog.d(TAG, "requestBannerAdView onRequestFilled.");
                // The previously held view is destroyed unless it is the same object, so only the
                // newest view is kept.
                if (bannerAd != null && bannerAd != ad) {
                    bannerAd.destroy();
                }
                bannerAd = ad;
                setBannerLoaded(true);
                // Code 3 is sent on every fill. The view is laid out, and code 4 sent, only when
                // the base class's hasLoadBanner() is true, using the alignment stored by
                // setBannerAlign.
                callback.onEvent(3, getAdvertCode());
                if (hasLoadBanner()) {
                    YLog.d("[AdvertAdapteradcolony] showBanner ");
                    Yodo1BannerAlign.setYodo1BannerLayout(activity, bannerAd, align);
                    callback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                YLog.d(TAG, "requestBannerAdView onOpened.");
                // A banner open reports code 6, unlike the code 4 that the interstitial and video
                // listeners send on open.
                callback.onEvent(6, getAdvertCode());
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                YLog.d(TAG, "requestBannerAdView onClosed.");
                callback.onEvent(0, getAdvertCode());
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                YLog.d(TAG, "requestBannerAdView onLeftApplication.");
                callback.onEvent(4, getAdvertCode());
            }

            @Override
            public void onClicked(AdColonyAdView view) {
                YLog.d(TAG, "requestBannerAdView onClicked.");
                callback.onEvent(2, getAdvertCode());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                YLog.d(TAG, "requestBannerAdView onRequestNotFilled.");
                setBannerLoaded(false);
                // A no-fill restarts preloading, which keeps retrying every 30 s, and then reports
                // error code 2 with the zone's reward name.
                preloadBanner();
                callback.onAdError(2, zone.getRewardName(), getAdvertCode());
            }
        };
        AdColony.requestAdView(ZONE_ID, listener, AdColonyAdSize.BANNER);
    }

    @Override
    public void removeBanner(Activity activity) {
        super.removeBanner(activity);
        // Destroys the held view if there is one. No new request is made here.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        // Hiding also destroys the view, so a later show depends on the new request that
        // showBanner makes.
        super.hideBanner(activity);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * This is a single object, so each reloadVideoAdvert registers the same listener again. It
     * reports nothing before showVideoAdvert stores a callback.
     */
    private AdColonyRewardListener videolistener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward adColonyReward) {
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }
    };

    /**
     * The default alignment value is passed unchanged to the banner layout helper until
     * setBannerAlign replaces it.
     */
    private int align = 34;

    @Override
    public void setBannerAlign(Activity activity, int align) {
        super.setBannerAlign(activity, align);
        // The new value only affects the next fill handled in showBanner; a banner already placed
        // is not moved.
        this.align = align;
    }

}
