/*
 * Holds per-adapter state for the mediation core: subclasses flip the init and loaded flags
 * through the setters, and the core reads them back through the is/has methods and
 * interstitialAdvertIsLoaded and videoAdvertIsLoaded. The show and reload methods only store the
 * latest callback, so a subclass can later fetch it with the matching getter and report events for
 * that show or load. Native and splash errors go out with error code 2, and for reloads with
 * sub-error 0, tagged with getAdvertCode().
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * Base of every ad network adapter the mediation core drives. The bodies here keep state only and
 * never call back, because adapters call super first; the formats no adapter implements (native,
 * splash) report a failure so the core's fallback chain ends.
 */
public abstract class AdapterAdvertBase {

    /**
     * Stays null until setPrivacy is called.
     */
    private Yodo1Privacy privacy;

    /**
     * The base never changes any of these flags, not even in its init methods, so each stays false
     * until a subclass calls its setter.
     */
    private boolean initialized;
    private boolean interInitialized;
    private boolean interLoaded;
    private boolean videoInitialized;
    private boolean videoLoaded;
    private boolean bannerInitialized;
    private boolean bannerLoaded;

    /**
     * Each holds only the most recent callback passed to a show or reload method, and a later call
     * replaces it, even with null.
     */
    private Yodo1AdCallback intersititalCallback;
    private Yodo1AdCallback videoCallback;
    private Yodo1ReloadCallback reloadInterCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    /**
     * Tags every error these base methods send, so the core can tell which network failed.
     */
    public abstract String getAdvertCode();

    // ---------------------------------- lifecycle ----------------------------------

    public void onCreateApplication(Application application) {
    }

    /**
     * These hooks do nothing here, like onCreateApplication, which Yodo1AdvertProvider calls for
     * every registered adapter at app start.
     */
    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    // ---------------------------------- versions ----------------------------------

    public String getSDKVesion() {
        // Delegates, so an override of getSdkVersion also changes this result, but an override of
        // this method leaves getSdkVersion unchanged.
        return getSdkVersion();
    }

    public String getSdkVersion() {
        return "";
    }

    public String getAdapterVersion() {
        return "";
    }

    // ---------------------------------- privacy ----------------------------------

    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
        // The activity is not used here; only the object reference is kept.
        this.privacy = privacy;
    }

    public Yodo1Privacy getPrivacy() {
        return privacy;
    }

    // ---------------------------------- init ----------------------------------

    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    /**
     * None of the init methods calls its callback or sets a flag here, so a subclass that
     * overrides one does all the reporting itself.
     */
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    // ---------------------------------- flags ----------------------------------

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInterInitialized() {
        return interInitialized;
    }

    public void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    public boolean isInterLoaded() {
        return interLoaded;
    }

    public void setInterLoaded(boolean interLoaded) {
        this.interLoaded = interLoaded;
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public void setBannerInitialized(boolean bannerInitialized) {
        this.bannerInitialized = bannerInitialized;
    }

    /**
     * hasLoadBanner reads this flag; there is no isBannerLoaded.
     */
    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }

    public boolean hasLoadBanner() {
        return bannerLoaded;
    }

    // ---------------------------------- callback holders ----------------------------------

    public Yodo1AdCallback getIntersititalCallback() {
        return intersititalCallback;
    }

    public void setIntersititalCallback(Yodo1AdCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
    }

    public Yodo1AdCallback getVideoCallback() {
        return videoCallback;
    }

    public void setVideoCallback(Yodo1AdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public Yodo1ReloadCallback getReloadInterCallback() {
        return reloadInterCallback;
    }

    public void setReloadInterCallback(Yodo1ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
    }

    public Yodo1ReloadCallback getReloadVideoCallback() {
        return reloadVideoCallback;
    }

    public void setReloadVideoCallback(Yodo1ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
    }

    // ---------------------------------- interstitial ----------------------------------

    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // Only stores the callback; nothing is shown and the loaded flag is neither checked nor
        // cleared.
        setIntersititalCallback(callback);
    }

    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);
    }

    /**
     * Ignores the activity and returns only the flag, so an adapter that never calls
     * setInterLoaded(true) always reports not ready.
     */
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isInterLoaded();
    }

    // ---------------------------------- video ----------------------------------

    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        // Same pattern as the interstitial: stores the callback for later video events and shows
        // nothing.
        setVideoCallback(callback);
    }

    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadVideoCallback(callback);
    }

    /**
     * Reads videoLoaded only, so the answer is whatever a subclass last set.
     */
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isVideoLoaded();
    }

    // ---------------------------------- banner ----------------------------------

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
    }

    /**
     * The banner methods do nothing here, and hasLoadBanner stays false unless a subclass calls
     * setBannerLoaded.
     */
    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    public void setBannerAlign(Activity activity, int align) {
    }

    // ---------------------------------- native ----------------------------------

    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
        if (callback != null) {
            // This goes through onAdError, so the 2 is an error code, not the click event of
            // onEvent; with a null callback the failure is dropped silently.
            callback.onAdError(2, "native ad is not supported", getAdvertCode());
        }
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        if (callback != null) {
            // Reports error 2 with sub-error 0, so a load request gets an immediate failure
            // instead of waiting.
            callback.onReloadFailed(2, 0, "native ad is not supported", getAdvertCode());
        }
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        // Always false, so a ready check on native never passes for an adapter that keeps this
        // body.
        return false;
    }

    public void removeNativeAdvert(Activity activity) {
    }

    // ---------------------------------- splash ----------------------------------

    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        if (callback != null) {
            // Same immediate failure as native; a null callback means nothing is reported.
            callback.onAdError(2, "splash ad is not supported", getAdvertCode());
        }
    }
}
