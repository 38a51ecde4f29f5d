/*
 * Bridges the Mintegral SDK to the ad layer's adapter base for interstitial and rewarded video.
 * initSdk reads an app ID and key from online config and starts the SDK, while initInterstitialAd
 * and initVideoAd each build one handler from a unit ID and a placement ID and attach a listener
 * field to it. The reload methods push the stored privacy settings to the SDK and load only when
 * the handler is not ready; the show methods store the caller's callback and then show only a
 * ready ad. Listener events go to whichever callbacks were stored last, so each set call runs
 * before its load or show.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Map;

/**
 * Adapter that plugs the Mintegral SDK into the Drateno ad layer under the channel code
 * "mintegral_gp". Interstitial and rewarded video each get one handler, created once during their
 * init and reused for every load and show.
 */
public class AdvertAdaptermintegral_gp extends AdapterAdvertBase {
    private static final String TAG = "[AdvertAdaptermintegral_gp] ";
    /**
     * Returned by getAdvertCode and passed back with every init, reload and ad callback.
     */
    private static final String CHANNEL_CODE = "mintegral_gp";
    /**
     * Both app keys are looked up first under the video ad type and then, in some cases, under the
     * interstitial ad type.
     */
    private static final String KEY_APP_ID = "ad_mintegral_gp_appid";
    private static final String KEY_APP_KEY = "ad_mintegral_gp_appkey";
    /**
     * Unit and placement keys are read only under their own ad type: interstitial keys under the
     * interstitial type, reward keys under the video type.
     */
    private static final String KEY_UNIT_ID_INTERSTITIAL = "ad_mintegral_gp_interstitialUnitId";
    private static final String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_mintegral_gp_interstitialPlacementId";
    private static final String KEY_UNIT_ID_REWARDED_VIDEO = "ad_mintegral_gp_rewardUnitId";
    private static final String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_mintegral_gp_rewardPlacementId";

    /**
     * Stays null until initInterstitialAd succeeds; interstitialAdvertIsLoaded reports false while
     * it is null.
     */
    private MTGInterstitialVideoHandler interstitialVideoHandler;
    /**
     * Stays null until initVideoAd succeeds; videoAdvertIsLoaded reports false while it is null.
     */
    private MTGRewardVideoHandler rewardVideoHandler;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        return "14.2.21";
    }

    /**
     * The lifecycle hooks do nothing; the SDK gets its Application from the Activity inside
     * initSdk.
     */
    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // Without a callback nothing is read and the SDK is not started.
        if (initializeCallback == null) return;

        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_APP_ID);
        String appKey = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_APP_KEY);
        // Falls back only when both values are missing under the video type. Example: appId set
        // and appKey empty there, so no fallback happens and the check below fails.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_APP_ID);
            appKey = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_APP_KEY);
        }
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();

            // Consent is applied before init; if no privacy object is stored yet, this only logs.
            updatePrivacyConsent(activity);

            Map<String, String> configMap = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
            // The SDK is initialised with the Application, not the Activity passed in.
            mIntegralSDK.init(configMap, activity.getApplication());

            // The flag is set before the success callback fires.
            setInitialized(true);
            YLog.d(TAG + "Initialize sdk successful, AppID: " + appId);
            initializeCallback.onInitializeSuccess(getAdvertCode());
        } else {
            YLog.d(TAG + "Initialize sdk failure, AppID or AppKey is null");
            // Failure is reported with codes 5 and 0 and an empty message; the unit and placement
            // checks below use the same 5.
            initializeCallback.onInitializeFailed(5, 0, "", getAdvertCode());
        }
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null) return;
        // After a successful init, a second call returns without invoking the callback at all, so
        // that caller gets no reply.
        if (isInterInitialized()) return;

        String interUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_UNIT_ID_INTERSTITIAL);
        String interPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_PLACEMENT_ID_INTERSTITIAL);

        // The unit ID is checked first, so when both IDs are missing the message names only the
        // unit ID.
        if (TextUtils.isEmpty(interUnitId)) {
            YLog.d(TAG + "Initialize interstitial ad failure, interUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "interUnitId is null", getAdvertCode());
            return;
        }

        if (TextUtils.isEmpty(interPlacementId)) {
            YLog.d(TAG + "Initialize interstitial ad failure, interPlacementId is null");
            initializeCallback.onInitializeFailed(5, 0, "interPlacementId is null", getAdvertCode());
            return;
        }

        // The constructor takes the placement ID before the unit ID.
        interstitialVideoHandler = new MTGInterstitialVideoHandler(activity, interPlacementId, interUnitId);
        // The listener is a final field, so events from every later load and show on this handler
        // go through it.
        interstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);

        setInterInitialized(true);
        YLog.d(TAG + "Initialize interstitial ad successful, interPlacementId: " + interPlacementId + " interUnitId: " + interUnitId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback intersititalCallback) {
        // The callback is stored even when nothing is shown; if the ad is not ready, show is
        // skipped and the callback gets no event from this call.
        setIntersititalCallback(intersititalCallback);
        YLog.d(TAG + "Showing interstitial ad...");

        if (interstitialAdvertIsLoaded(activity)) {
            interstitialVideoHandler.show();
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadInterCallback) {
        YLog.d(TAG + "Loading interstitial ad...");
        // Stored before load so the listener's load success and failure methods can reach it.
        setReloadInterCallback(reloadInterCallback);

        // Privacy is re-sent before each load, so changes made through setPrivacy after init reach
        // the SDK here.
        updatePrivacyConsent(activity);

        // When an ad is already ready, this method makes no load call.
        if (!interstitialAdvertIsLoaded(activity)) {
            interstitialVideoHandler.load();
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // A null handler means interstitial init has not succeeded.
        if (interstitialVideoHandler != null) {
            return interstitialVideoHandler.isReady();
        }
        return false;
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null) return;
        // After a successful init, a second call returns without invoking the callback.
        if (isVideoInitialized()) return;

        String videoUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_UNIT_ID_REWARDED_VIDEO);
        String videoPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_PLACEMENT_ID_REWARDED_VIDEO);

        // As with interstitials, the unit ID is checked before the placement ID, and both failures
        // use code 5.
        if (TextUtils.isEmpty(videoUnitId)) {
            YLog.d(TAG + "Initialize rewarded video ad failure, videoUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "videoUnitId is null", getAdvertCode());
            return;
        }

        if (TextUtils.isEmpty(videoPlacementId)) {
            YLog.d(TAG + "Initialize rewarded video ad failure, videoPlacementId is null");
            initializeCallback.onInitializeFailed(5, 0, "videoPlacementId is null", getAdvertCode());
            return;
        }

        // The placement ID comes before the unit ID, matching the interstitial handler.
        rewardVideoHandler = new MTGRewardVideoHandler(activity, videoPlacementId, videoUnitId);
        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);

        setVideoInitialized(true);
        YLog.d(TAG + "Initialize rewarded video ad successful, videoPlacementId: " + videoPlacementId + " videoUnitId: " + videoUnitId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback videoCallback) {
        // The callback is stored even when the ad is not ready and nothing is shown.
        setVideoCallback(videoCallback);
        YLog.d(TAG + "Showing rewarded video ad...");

        if (videoAdvertIsLoaded(activity)) {
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadVideoCallback) {
        // Stored before load so the reward listener can report the load result to it.
        setReloadVideoCallback(reloadVideoCallback);
        YLog.d(TAG + "Loading rewarded video ad...");

        // Privacy is re-sent before each rewarded load, as for interstitials.
        updatePrivacyConsent(activity);

        if (!videoAdvertIsLoaded(activity)) {
            rewardVideoHandler.load();
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // A null handler means rewarded video init has not succeeded.
        if (rewardVideoHandler != null) {
            return rewardVideoHandler.isReady();
        }
        return false;
    }

    @Override
    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
        // The base class keeps the privacy object; updatePrivacyConsent reads it back through
        // getPrivacy, so the SDK sees it only at the next initSdk or reload.
        super.setPrivacy(privacy, activity);
        YLog.d(TAG + "Set privacy, consent: " + privacy.isHasUserConsent() + ", is child: " + privacy.isAgeRestrictedUser());
    }

    /**
     * CCPA GDPR
     */
    private void updatePrivacyConsent(Activity activity) {
        // Settings are read from the base class on every call rather than cached here.
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();

            // Consent is sent to the SDK as 1 when given and 0 otherwise, through both the
            // info-type call and the consent status.
            int consent = privacy.isHasUserConsent() ? 1 : 0;

            // GDPR
            mIntegralSDK.setUserPrivateInfoType(activity, "authority_all_info", consent);
            mIntegralSDK.setConsentStatus(activity, consent);

            if (privacy.isHasUserConsent()) {
                YLog.d(TAG + "(GDPR) The user has consented");
            } else {
                YLog.d(TAG + "(GDPR) The user has not consented");
            }

            // CCPA
            if (privacy.isDoNotSell()) {
                // Called only when the user has opted out, and then always with true; when not
                // opted out, nothing is sent to the SDK.
                mIntegralSDK.setDoNotTrackStatus(privacy.isDoNotSell());
                YLog.d(TAG + "(CCPA) The user has opted out of the sale of their personal information");
            } else {
                YLog.d(TAG + "(CCPA) The user has not opted out of the sale of their personal information");
            }
        } else {
            // No SDK privacy call is made in this case.
            YLog.d(TAG + "Privacy Settings was not obtained");
        }
    }

    /**
     * Load results go to the reload callback and show events to the interstitial callback, each
     * skipped when that callback is null. onEvent receives 4 on show, 0 on close and 2 on click.
     */
    private final InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {

        @Override
        public void onVideoLoadSuccess(String s, String s1) {
            YLog.d(TAG + "InterstitialVideo onVideoLoadSuccess");
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        // Only onVideoLoadSuccess reports a reload success; this event is ignored.
        @Override
        public void onLoadSuccess(String s, String s1) {

        }

        @Override
        public void onVideoLoadFail(String s) {
            YLog.d(TAG + "InterstitialVideo onInterstitialVideoLoadFail, message: " + s);
            if (getReloadInterCallback() != null) {
                // Load failure passes codes 6 and 0 with the SDK's message.
                getReloadInterCallback().onReloadFailed(6, 0, s, getAdvertCode());
            }
        }

        @Override
        public void onShowFail(String s) {
            YLog.d(TAG + "InterstitialVideo onShowFail, message: " + s);
            if (getIntersititalCallback() != null) {
                // Show failure goes to the show callback with code 0 and the SDK's message.
                getIntersititalCallback().onAdError(0, s, getAdvertCode());
            }
        }

        @Override
        public void onAdShow() {
            YLog.d(TAG + "InterstitialVideo onAdShow");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(boolean b) {
            YLog.d(TAG + "InterstitialVideo onAdClose, isCompleteView: " + b);
            // Close is forwarded the same way whether or not the video was watched to the end.
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClicked(String s, String s1) {
            YLog.d(TAG + "InterstitialVideo onVideoAdClicked");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete(String s, String s1) {
            // Completion, IV reward and end card events are only logged for interstitials.
            YLog.d(TAG + "InterstitialVideo onVideoComplete");
        }

        @Override
        public void onAdCloseWithIVReward(boolean b, int i) {
            YLog.d(TAG + "InterstitialVideo onAdCloseWithIVReward");
        }

        @Override
        public void onEndcardShow(String s, String s1) {
            YLog.d(TAG + "InterstitialVideo onEndcardShow");
        }
    };

    /**
     * Maps events the same way as the interstitial listener, and also forwards video completion.
     */
    private final RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String s, String s1) {
            YLog.d(TAG + "RewardVideo onVideoLoadSuccess");
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onLoadSuccess(String s, String s1) {

        }

        @Override
        public void onVideoLoadFail(String s) {
            YLog.d(TAG + "RewardVideo onVideoLoadFail, message: " + s);
            if (getReloadVideoCallback() != null) {
                // Rewarded load failure uses the same codes 6 and 0 as interstitial load failure.
                getReloadVideoCallback().onReloadFailed(6, 0, s, getAdvertCode());
            }
        }

        @Override
        public void onShowFail(String s) {
            YLog.d(TAG + "RewardVideo onShowFail, message: " + s);
            if (getVideoCallback() != null) {
                getVideoCallback().onAdError(0, s, getAdvertCode());
            }
        }

        @Override
        public void onAdShow() {
            YLog.d(TAG + "RewardVideo onAdShow");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String reward, float rewardAmount) {
            // The reward name and amount are only logged.
            YLog.d(TAG + "RewardVideo onAdClose, isCompleteView:" + isCompleteView + ", rewardName: " + reward + ", rewardAmount: " + rewardAmount);
            if (getVideoCallback() != null) {
                // The callback gets code 0 whether or not isCompleteView is true.
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClicked(String s, String s1) {
            YLog.d(TAG + "RewardVideo onVideoAdClicked");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete(String s, String s1) {
            YLog.d(TAG + "RewardVideo onVideoComplete");
            if (getVideoCallback() != null) {
                // Code 5 goes to the rewarded callback on completion; the interstitial listener
                // sends nothing for this event.
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onEndcardShow(String s, String s1) {
            // The end card is only logged.
            YLog.d(TAG + "RewardVideo onEndcardShow");
        }
    };
}
