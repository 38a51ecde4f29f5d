package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * The game's entry to the ads. It holds the one privacy object the core, the adapters and the
 * error report share, and hands every call to Yodo1AdvertHelper. The activity lifecycle reaches
 * the adapters through Yodo1AdvertActivityObserver, so the lifecycle calls here only log.
 */
public class Yodo1Advert {

    private static final String TAG = "[Yodo1Advert] ";

    /**
     * Created with the class; the privacy setters below change this same object, which initSDK
     * hands to the helper.
     */
    private static final Yodo1Privacy privacy = new Yodo1Privacy();

    /**
     * When true, rewarded videos also load on mobile data, not only on Wi-Fi.
     */
    public static boolean loadAdForTypeMobile = true;

    public static void initSDK(Activity activity, String appKey) {
        // Handed over before init so init already has the game's privacy settings.
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
        Yodo1AdvertHelper.getInstance().init(activity, appKey);
    }

    /**
     * Logs only; the observer the provider registers drives the adapters' lifecycle.
     */
    public static void onResume(Activity activity) {
        YLog.d(TAG + "onResume");
    }

    public static void onPause(Activity activity) {
        YLog.d(TAG + "onPause");
    }

    public static void onDestroy(Activity activity) {
        YLog.d(TAG + "onDestroy");
    }

    /**
     * Changes the shared object; only the holder of that object sees the change.
     */
    public static void setUserConsent(boolean userConsent) {
        privacy.setHasUserConsent(userConsent);
    }

    public static void setTagForUnderAgeOfConsent(boolean isUnderAgeOfConsent) {
        privacy.setAgeRestrictedUser(isUnderAgeOfConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
    }

    public static Yodo1Privacy getPrivacy() {
        return privacy;
    }

    // ---------------------------------- interstitial ----------------------------------

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        Yodo1AdvertHelper.getInstance().showInterstitialAd(activity, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().interstitialAdIsLoaded(activity);
    }

    // ---------------------------------- video ----------------------------------

    public static void showVideo(Activity activity, VideoCallback callback) {
        Yodo1AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity);
    }

    // ---------------------------------- banner ----------------------------------

    public static void showBanner(Activity activity, BannerCallback callback) {
        Yodo1AdvertHelper.getInstance().ShowBanner(activity, callback);
    }

    public static void hideBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().StopAndHideBanner(activity);
    }

    public static void setBannerAlign(Activity activity, int align) {
        Yodo1AdvertHelper.getInstance().SetBannerAlign(activity, align);
    }
}
