/*
 * Runs ad display for one shared instance. Once the online configuration arrives, it builds an
 * ordered play list of network codes for each ad format and starts every adapter the factory
 * holds. It then initializes and preloads only the formats whose list names that adapter. Each
 * show call walks its format's list from the front through a callback that keeps state and moves
 * to the next code on error. Completed plays go to showEnd, which reorders that list in place
 * through sortAdvert. Splash ads use a separate list, built from launch and show counts kept in
 * shared preferences.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.android.sdk.Yodo1Sensor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告核心助手类
 */
public class Yodo1AdvertHelper {

    private static final String TAG = "[Yodo1AdvertHelper] ";

    /**
     * Order in which interstitial codes are tried; index 0 goes first. initAdvertList fills it,
     * and sortAdvert clears and rebuilds this same object, so a show attempt in progress reads the
     * reordered list by index.
     */
    private ArrayList<String> interstitialAdList = new ArrayList<>();
    /**
     * One bean per interstitial channel that survived the adapter filter, holding its share, cap
     * and play count; sortAdvert derives interstitialAdList from these.
     */
    private ArrayList<AdvertBean> interstitialAdBeans = new ArrayList<>();
    /**
     * Total interstitial plays that showEnd has counted; sortAdvert divides each bean's
     * playedTimes by it to get that channel's actual share.
     */
    private int interstitialPlayTimes = 0;
    /**
     * Wall-clock milliseconds of the last interstitial display (event 4). It is zero until then,
     * so the first call passes the interval check whenever the interval is shorter than the
     * current epoch time.
     */
    private long interstitialShowTimes = 0;
    /**
     * Video counterparts of the interstitial fields above, filled and reordered the same way.
     */
    private ArrayList<String> videoAdList = new ArrayList<>();
    private ArrayList<AdvertBean> videoAdBeans = new ArrayList<>();
    /**
     * Total video plays; showEnd increments it on completion (event 5), not on close.
     */
    private int videoPlayTimes = 0;
    /**
     * Banner play order. ShowBanner cycles through it by index, and HideBanner, RemoveBanner and
     * SetBannerAlign act on every code it holds.
     */
    private ArrayList<String> bannerAdList = new ArrayList<>();
    private ArrayList<AdvertBean> bannerAdBeans = new ArrayList<>();
    private int bannerPlayTimes = 0;
    /**
     * Native play order and beans; showEnd counts a native play when the ad closes.
     */
    private ArrayList<String> nativeAdList = new ArrayList<>();
    private ArrayList<AdvertBean> nativeAdBeans = new ArrayList<>();
    private int nativePlayTimes = 0;
    /**
     * Wall-clock milliseconds of the last native display, compared against the native interval in
     * showNativeAd.
     */
    private long nativeShowTimes = 0;
    /**
     * Splash order built by initSplashAds: under-shown channels first, then the rest.
     */
    private ArrayList<String> splashAdList = new ArrayList<>();
    /**
     * Total splash displays read from shared preferences in initSplashAds. showSplashAd writes
     * this startup value plus one, so it does not advance within a process.
     */
    private int splashShowAllTimes = 0;

    /**
     * Ensures the four play lists are built once; set before building, so a second config callback
     * cannot append duplicates.
     */
    private boolean initPlayList = false;
    /**
     * Set as soon as input checks pass and before the config fetch returns, so a second init call
     * made while the fetch is pending is ignored.
     */
    private boolean isInitialized = false;

    /**
     * Privacy settings handed to every adapter in initializeAllSdks and checked before analytics
     * start; a non-null default keeps both paths running when setPrivacy is never called.
     */
    private Yodo1Privacy privacy = new com.drateno.sdk.kit.Yodo1Privacy();


    /**
     * Play statistics for one channel of one format, read and updated only by initAdvertList,
     * showEnd and sortAdvert.
     */
    public class AdvertBean {
        /**
         * Network code as returned by the config agent; showEnd compares it with a lower-cased
         * code.
         */
        String advertCode;
        /**
         * Position in the filtered config list plus one (1 in test mode); sortAdvert does not read
         * it.
         */
        int weight;
        /**
         * Plays counted by showEnd; it is only ever incremented, so a channel stays over its cap
         * for the life of the process.
         */
        int playedTimes = 0;
        /**
         * Cap parsed from the config's max show times; -1 means uncapped, and sortAdvert leaves
         * out any channel whose playedTimes has reached a cap other than -1.
         */
        int maxPlayedTimes;
        /**
         * This channel's ratio divided by the sum of all ratios that are not -1, or -1 when it has
         * no ratio. For ratios 3, 1 and -1 this gives 0.75, 0.25 and -1.
         */
        float percentage;
    }


    /**
     * The holder class is initialized the first time getInstance touches it, so the instance is
     * created lazily and exactly once under the JVM's class initialization rules.
     */
    private static class SingletonHolder {
        private static Yodo1AdvertHelper singleTon = new Yodo1AdvertHelper();
    }


    /**
     * Private so getInstance is the only way to reach the shared play lists and counters.
     */
    private Yodo1AdvertHelper() {

    }


    public static Yodo1AdvertHelper getInstance() {

        return SingletonHolder.singleTon;
    }


    /**
     * Takes effect only for work done after it. Adapters receive privacy, and analytics is gated
     * on it, inside init's config callback, so it must be set before that callback runs for either
     * to see it.
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        this.privacy = privacy;
    }


    /**
     * Prepares the splash ad list.
     *
     * @param context
     */
    public void onCreateApplication(Context context) {

        // Builds splashAdList from the online config and the adapters already in the factory. The
        // list is only appended to, never cleared, so each call adds the selected codes again;
        // showSplashAd returns NO_ADLIST until this has filled it.
        initSplashAds(context);
    }


    /**
     * Init Drateno Ads.
     *
     * @param activity activity
     * @param appKey   appKey
     */
    public void init(final Activity activity, final String appKey) {

        // Repeat calls return here, including calls made while the first config fetch is still
        // pending.
        if (isInitialized) {
            YLog.d(TAG + "Drateno Ad core has been initialized");
            return;
        }

        // The flag is not set on this path, so a later call with a valid activity and key can
        // still initialize.
        if (activity == null || TextUtils.isEmpty(appKey)) {
            YLog.e(TAG + "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }

        // Set before the asynchronous fetch so that later calls stop at the first check.
        isInitialized = true;

        // Stores the launching activity's class name under DRATENO_MAIN_CLASS.
        Yodo1SharedPreferences.put(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());

        // The config client is initialized with the key before it is asked for data; everything
        // below runs in the fetch callback.
        Yodo1OnlineConfig.getInstance().init(activity, appKey);
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String param) {
                YLog.d(TAG + "getOnlineConfig code: " + code);
                // Sensor tracking is started before track() so the fetch result can be recorded
                // even when the config is empty.
                Yodo1Sensor.init(activity);
                track(code);
                // With no config text, nothing is built: the lists stay empty, no adapter is
                // initialized, and every show call fails with NO_ADLIST.
                if (TextUtils.isEmpty(param)) {
                    YLog.d(TAG + "在线参数没拿到");
                    return;
                }

                // When the config limits ads to simplified Chinese users, this method returns
                // before any play list or SDK is set up.
                if (YOnlineConfigUtils.isTrunOnAdForChina(activity)) {
                    YLog.v(TAG + "Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }

                if (YOnlineConfigUtils.isNeedRequestPermisson()) {
                    YLog.v(TAG + "Drateno Ad will request the necessary permissions");
                    Yodo1PermissonUtils.requestPermisson(activity);
                }

                // Analytics starts before the ad format inits below, which log channel events
                // through it.
                initializeAnalyticsWithPrivacy(activity, appKey);

                Yodo1ErrorUpdataHelper.getInstance().reportErrors(activity, appKey);

                if (YOnlineConfigUtils.isTestModule(activity) && "PA".equals(YOnlineConfigUtils.testDeviceSource(activity))) {
                    Yodo1TestHelper.showTestWindow(activity);
                }

                // Must run before initializeAllSdks: each adapter's success callback checks these
                // lists to decide which formats to initialize. Built afterwards, the lists would
                // be empty at that check and no format would load.
                initializeAllPlayList(activity);

                // Starts every adapter in the factory. Each one's success then starts its listed
                // formats and preloads them.
                initializeAllSdks(activity, appKey);
            }
        });
    }


    /**
     * Sends the config fetch result as an "onlineParameter" sensor event. Codes 0 and 10 are
     * reported as success and every other code as fail; a JSON error is only logged.
     */
    private void track(int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            if (errorCode == 0 || errorCode == 10) {
                json.put("result", "success");
            } else {
                json.put("result", "fail");
            }
            Yodo1Sensor.track("onlineParameter", json);
        } catch (JSONException e) {
            YLog.d(TAG + "getOnlineConfig upload sensor" + " : " + e.getMessage());
        }
    }


    /**
     * Analytics and the exception handler start only when privacy is set and allows data
     * reporting; otherwise neither is initialized here.
     */
    private void initializeAnalyticsWithPrivacy(Activity activity, String appKey) {

        if (privacy != null && privacy.isReportData()) {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.initSDK(activity, appKey);
            com.drateno.bugly.Yodo1ExceptionHandler.getInstance().initSdk(activity);
        }
    }


    /**
     * Initialize ad play lists
     *
     * @param context context
     */
    private void initializeAllPlayList(Context context) {

        // A guard so that the lists and bean sets built below are never appended to twice.
        if (initPlayList) {
            YLog.d(TAG + "Drateno Ad list have been loaded");
            return;
        }
        initPlayList = true;
        YLog.d(TAG + "Initialize play list...");

        // Fills the factory's adapter map first, because initAdvertList drops config entries whose
        // code has no adapter in that map.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);

        // Resets the totals that sortAdvert divides by before the beans are created with zero
        // plays.
        interstitialPlayTimes = 0;
        videoPlayTimes = 0;
        bannerPlayTimes = 0;
        nativePlayTimes = 0;

        // Splash is absent here; it gets its own list in initSplashAds.
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
    }


    /**
     * 初始化SDK
     *
     * @param activity activity
     */
    private void initializeAllSdks(final Activity activity, String appKey) {

        // Any exception thrown while iterating or starting adapters is caught here and only
        // logged.
        try {
            Iterator<Map.Entry<String, AdapterAdvertBase>> iterator = Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, AdapterAdvertBase> adapter = iterator.next();
                // Entries with a null adapter are skipped rather than started.
                if (adapter.getValue() == null) {
                    continue;
                }

                // Privacy is applied before initSdk so that the adapter can use it during
                // start-up.
                if (privacy != null) {
                    adapter.getValue().setPrivacy(privacy, activity);
                }

                String advertCode = adapter.getValue().getAdvertCode();
                String version = adapter.getValue().getSDKVesion();
                YLog.d(TAG + "[" + advertCode + "] Sdk Version: " + (TextUtils.isEmpty(version) ? "Not fetched" : version));

                // Initialization is asynchronous. Only onInitializeSuccess leads anywhere, by
                // starting the formats for the code that the adapter reports.
                adapter.getValue().initSdk(activity, new Yodo1AdInitializeCallback() {
                    @Override
                    public void onInitializeSuccess(String adapterCode) {

                        initializeAllAdFormats(activity, adapter.getValue(), adapterCode);
                    }


                    @Override
                    public void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String adapterCode) {


                    }
                });
            }
        } catch (Exception e) {
            YLog.v(TAG + "initializeAllSdks exception");
        }
    }


    /**
     * Starts each format whose play list contains the adapter's lower-cased code. An adapter
     * absent from every list gets no format init. For interstitial, video and native, init success
     * leads straight into a preload; banner init success does nothing further. Each failure goes
     * to the error helper tagged with its format.
     */
    private void initializeAllAdFormats(final Activity activity, final AdapterAdvertBase adapterAdvertBase, final String advertCode) {

        // Play-list entries come lower-cased from the config agent, as the lookup's adapter code.
        if (interstitialAdList.contains(advertCode.toLowerCase())) {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdInitChannel", advertCode ,"");
            adapterAdvertBase.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    // Preloads right after init so a cached ad is ready for the first show call.
                    reloadInterstitialAdvert(adapterAdvertBase, activity, advertCode);
                }


                @Override
                public void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {

                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Interstitial);
                }
            });
        }

        // Checked independently of the interstitial branch, so one adapter may initialize several
        // formats.
        if (videoAdList.contains(advertCode.toLowerCase())) {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdInitChannel", advertCode ,"");
            adapterAdvertBase.initVideoAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    reloadVideoAdvert(adapterAdvertBase, activity, advertCode);
                }


                @Override
                public void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {

                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Video);
                }
            });
        }

        if (nativeAdList.contains(advertCode.toLowerCase())) {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdInitChannel", advertCode ,"");
            adapterAdvertBase.initNativeAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    reloadNativeAdvert(adapterAdvertBase, activity, advertCode);
                }


                @Override
                public void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {

                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Native);
                }
            });
        }

        if (bannerAdList.contains(advertCode.toLowerCase())) {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdInitChannel", advertCode ,"");
            // Banners are not preloaded here; showBannerAdByChannel checks hasLoadBanner at show
            // time instead.
            adapterAdvertBase.initBannerAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {


                }


                @Override
                public void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {

                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Banner);
                }
            });
        }
    }

    // ---------------------------------- 插屏广告 ----------------------------------

    /**
     * 展示插屏广告
     *
     * @param activity               activity
     * @param interstitialCallback interstitialCallback
     * @return 返回是否展示成功
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback interstitialCallback) {

        YLog.d(TAG + "showInterstitialAd call ...");
        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","");
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show interstitial ad failed, the network is unavailable.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        // The network and list checks come before the interval check, so an offline call reports
        // NETWORK even within the interval.
        if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "Show interstitial ad failed, ad list is empty");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // Example: with a 30000 ms interval and the last display at time t, a call at t+10000
        // fails with MISS_INTERVAL, and a call at t+30000 passes. interstitialShowTimes changes
        // only on event 4, so failed attempts never restart the interval.
        long intervalAdvertInterstitial = YOnlineConfigUtils.getIntervalAdvertInterstitial();
        if (System.currentTimeMillis() - interstitialShowTimes < intervalAdvertInterstitial) {
            YLog.v(TAG + "Show interstitial ad failed, ad interval not completed.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        final String firstAdvertCode = interstitialAdList.get(0);
        YLog.d(TAG + "The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: " + firstAdvertCode);

        // This one anonymous callback is passed to every channel attempt, so its index field keeps
        // the position across fallbacks.
        showInterstitialAdByChannel(activity, firstAdvertCode, new Yodo1AdCallback() {

            // Position in interstitialAdList of the code being tried; onAdError advances it by
            // one.
            int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {
                YLog.d(TAG + "showInterstitialAd onEvent, event code: " + code + ", advert code: " + advertCode);
                switch (code) {
                    // Event 4 is the display: it records the time used by the interval check and
                    // reports success to the caller.
                    case 4:
                        YLog.d(TAG + "Display [" + advertCode + "] interstitial ad successfully");
                        interstitialShowTimes = System.currentTimeMillis();
                        interstitialCallback.onInterstitialShowSucceeded();
                        sendMsg(activity, "DisPlay", advertCode);
                        break;
                    // Event 0 is the close. showInterstitialAdByChannel forwards it here before it
                    // calls showEnd, so the reorder happens after this branch runs.
                    case 0:
                        sendMsg(activity, "Close", advertCode);
                        interstitialCallback.onInterstitialClosed();
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","close");
                        AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                        break;
                    case 2:
                        sendMsg(activity, "Click", advertCode);
                        interstitialCallback.onInterstitialClicked();
                        break;
                }
            }


            @Override
            public void onAdError(int code, String message, String advertCode) {

                sendMsg(activity, "ShowFailed", advertCode);
                // Example with list [A, B]: A fails at index 0, so index becomes 1 and B is tried
                // with this same callback. If B also fails, index 1 is not below 1, and the caller
                // receives LOADED_FAILED.
                if (index < interstitialAdList.size() - 1) {
                    index++;
                    String nextAdvertCode = interstitialAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] interstitial ad failed, error code:" + code + ", error message: " + message + ", will try to play [" + nextAdvertCode + "] interstitial ad.");
                    showInterstitialAdByChannel(activity, nextAdvertCode, this);
                } else {
                    YLog.i(TAG + "No cached interstitial ads successfully");
                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShow","","fail");
                    if (interstitialCallback != null) {
                        interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });

        return true;
    }


    /**
     * Tries one channel. A missing adapter, an unfinished interstitial init or an uncached ad each
     * make a synchronous onAdError(11), which sends the caller's callback on to the next code. A
     * shown ad's close triggers play counting and a reload; a show error triggers only the reload.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showInterstitialAdByChannel call ... advertCode:" + advertCode);
        // Codes come from the play list as the config agent returned them, and are used here
        // unchanged as keys into the adapter map.
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.v(TAG + "Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isInterInitialized()) {
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.interstitialAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }

        // An exception thrown by the adapter's show call is turned into onAdError(11), so the
        // fallback chain continues rather than failing the caller.
        try {
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShowChannel", advertCode ,"");
            adapter.showIntersititalAdvert(activity, new Yodo1AdCallback() {
                @Override
                public void onEvent(int code, String advertCode) {
                    YLog.d(TAG + "showInterstitialAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                    callback.onEvent(code, advertCode);
                    // Only a close counts as a finished play, so showEnd runs once per close. Its
                    // reorder of interstitialAdList happens after the caller has already handled
                    // the event.
                    if (code == 0) {
                        YLog.d(TAG + "Show [" + advertCode + "] interstitial ad successfully, will preloading it again");
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode ,"close");
                        showEnd(AdvertType.Interstitial, advertCode);
                        // A reload after the close leaves this channel ready for the next show
                        // call.
                        reloadInterstitialAdvert(adapter, activity, advertCode);
                    } else if (code == 2) {
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode ,"click");
                    }
                }


                @Override
                public void onAdError(int code, String message, String advertCode) {
                    YLog.d(TAG + "showInterstitialAdByChannel onAdError, [" + advertCode + "] interstitial ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
                    callback.onAdError(code, message, advertCode);
                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode ,"fail");
                    // A failed show also triggers a reload, so the next call can find this channel
                    // cached.
                    reloadInterstitialAdvert(adapter, activity, advertCode);
                }
            });
        } catch (Exception e) {
            callback.onAdError(11, "try catch", advertCode);
        }
    }


    /**
     * Reload Interstitial Advert
     *
     * @param adapterAdvertBase adapterAdvertBase
     * @param activity   activity
     * @param advertCode advertCode
     */
    public void reloadInterstitialAdvert(final AdapterAdvertBase adapterAdvertBase, final Activity activity, final String advertCode) {
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load interstitial ad failed, the network is unavailable.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Returns silently when the interstitial init has not finished;
                // initializeAllAdFormats preloads as soon as that init succeeds.
                if (!adapterAdvertBase.isInterInitialized()) {
                    return;
                }

                if (!adapterAdvertBase.interstitialAdvertIsLoaded(activity)) {

                    YLog.d(TAG + "loading [" + advertCode + "] interstitial ad");

                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdReloadChannel", advertCode ,"");

                    adapterAdvertBase.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode ,"success");
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad successfully");
                        }


                        @Override
                        public void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMessage);

                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode ,"fail");

                            Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Interstitial);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }


    /**
     * 返回是否插屏广告已缓存
     *
     * @param activity activity
     * @return 返回是否插屏广告已缓存
     */
    public boolean interstitialAdIsLoaded(final Activity activity) {

        if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "No cached interstitial ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        for (int i = 0; i < interstitialAdList.size(); i++) {
            String advertCode = interstitialAdList.get(i);

            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isInterInitialized()) {
                continue;
            }

            isLoaded = adapter.interstitialAdvertIsLoaded(activity);
            if (isLoaded) {
                YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded");
                break;
            } else {
                YLog.d(TAG + "[" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                reloadInterstitialAdvert(adapter, activity, advertCode);
            }
        }

        return isLoaded;
    }


    // ---------------------------------- 视频广告 ----------------------------------

    /**
     * Show VideoAd
     *
     * @param activity      activity
     * @param videoCallback videoCallback
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback videoCallback) {

        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","");

        YLog.d(TAG + "showVideoAd call ...");
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show rewarded video ad failed, the network is unavailable.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","fail");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.v(TAG + "Show rewarded video ad failed, ads list is empty.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","fail");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        final String firstAdvertCode = videoAdList.get(0);
        YLog.d(TAG + "The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + firstAdvertCode);

        showVideoAdByChannel(activity, firstAdvertCode, new Yodo1AdCallback() {

            // Position in videoAdList of the code being tried; it advances on each onAdError.
            int index = 0;
            // Set by event 5 and read by the delayed close handler; it is shared across fallback
            // attempts within one call.
            boolean isFinish = false;

            @Override
            public void onEvent(int code, final String advertCode) {
                YLog.d(TAG + "showVideoAd onEvent, event code: " + code + ", ad code: " + advertCode);
                switch (code) {
                    case 4:
                        YLog.d(TAG + "Display [" + advertCode + "] rewarded video ad successfully");
                        sendMsg(activity, "DisPlay", advertCode);
                        videoCallback.onVideoShow();
                        break;

                    case 2:
                        sendMsg(activity, "Click", advertCode);
                        videoCallback.onVideoClicked();
                        break;

                    // The close is handled 500 ms later, so a completion event that arrives just
                    // after the close still counts as finished. new Handler() binds to the looper
                    // of the thread delivering this event, so that thread must have one.
                    case 0:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinish) {
                                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad completely");
                                    videoCallback.onVideoClosed(true);
                                    sendMsg(activity, "Finish", advertCode);
                                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","finish");
                                    AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "finish", "video");
                                } else {
                                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
                                    videoCallback.onVideoClosed(false);
                                    sendMsg(activity, "Close", advertCode);
                                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","close");
                                    AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "close", "video");
                                }
                            }
                        }, 500);
                        break;

                    // Event 5 is completion; it sets the flag and reports nothing to the caller
                    // itself.
                    case 5:
                        isFinish = true;
                        break;
                }
            }


            @Override
            public void onAdError(int code, String message, String advertCode) {
                sendMsg(activity, "ShowFailed", advertCode);
                if (index < videoAdList.size() - 1) {
                    index++;
                    String nextAdvertCode = videoAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, will try to play [" + nextAdvertCode + "] rewarded video ad.");
                    showVideoAdByChannel(activity, nextAdvertCode, this);
                } else {
                    YLog.i(TAG + "No cached rewarded video ads successfully");
                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShow","","fail");
                    if (videoCallback != null) {
                        videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }


    /**
     * Applies the same synchronous error-11 checks as the interstitial path, then shows on the UI
     * thread. Here completion (event 5) counts the play through showEnd, and the close triggers
     * the reload.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showVideoAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isVideoInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.videoAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The video ad has not been cached", advertCode);
            return;
        }

        // Unlike the interstitial path, an exception from showVideoAdvert is not caught here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShowChannel",advertCode,"");
                adapter.showVideoAdvert(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {
                        YLog.d(TAG + "showVideoAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                        callback.onEvent(code, advertCode);
                        // Video plays are counted on completion, so a skipped video never adds to
                        // playedTimes or videoPlayTimes.
                        if (code == 5) {
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode ,"finish");
                            showEnd(AdvertType.Video, advertCode);
                        } else if (code == 0) {
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode ,"close");
                            YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been shown, will preloading it again.");
                            reloadVideoAdvert(adapter, activity, advertCode);
                        } else if (code == 2) {
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode ,"click");
                        }
                    }


                    @Override
                    public void onAdError(int code, String message, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
                        callback.onAdError(code, message, advertCode);
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode ,"fail");
                        reloadVideoAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }


    /**
     * Reload Video Advert
     *
     * @param adapter    adapter
     * @param activity   activity
     * @param advertCode advertCode
     */
    public void reloadVideoAdvert(final AdapterAdvertBase adapter, final Activity activity, final String advertCode) {

        // Beyond being online, this requires Wi-Fi unless loadAdForTypeMobile is set. On a mobile
        // connection with the flag off, nothing reloads, even after a show.
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load rewarded video ad failed, the network is unavailable.");
            return;
        }

        if (!Yodo1Advert.loadAdForTypeMobile && Yodo1NetWorkUtils.getConnectedType(activity) != ConnectivityManager.TYPE_WIFI) {
            YLog.v(TAG + "Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns when video init has not finished; the init success path calls this
                // method again.
                if (!adapter.isVideoInitialized()) {
                    return;
                }

                if (!adapter.videoAdvertIsLoaded(activity)) {
                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdReloadChannel", advertCode ,"");
                    adapter.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad successfully");
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode ,"success");
                        }


                        @Override
                        public void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMessage);
                            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode ,"fail");
                            Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Video);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }


    /**
     * Whether video advert is loaded.
     *
     * @param activity activity
     * @return Whether video advert is loaded.
     */
    public boolean videoAdIsLoaded(final Activity activity) {

        YLog.d(TAG + "videoAdIsLoaded call ...");
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "No cached rewarded video ads, the network is unavailable.");
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.v(TAG + "No cached rewarded video ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        for (int i = 0; i < videoAdList.size(); i++) {
            String advertCode = videoAdList.get(i);
            YLog.d(TAG + "adverts_video advertCode" + " :  " + advertCode);

            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }
            if (!adapter.isVideoInitialized()) {
                continue;
            }

            isLoaded = adapter.videoAdvertIsLoaded(activity);
            if (isLoaded) {
                YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded");
                break;
            } else {
                YLog.d(TAG + "[" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                reloadVideoAdvert(adapter, activity, advertCode);
            }
        }
        return isLoaded;
    }


    /**
     * Preload Video Ad
     *
     * @param activity   activity
     * @param advertCode advertCode
     */
    private void preloadVideoAd(final Activity activity, String advertCode) {

        YLog.d(TAG + "preloadVideoAd call ...");
        if (TextUtils.isEmpty(advertCode)) {
            YLog.v(TAG + "Preload rewarded video ad failed, the ad code cannot be empty.");
            return;
        }
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Preload rewarded video ad failed, the network is unavailable.");
            return;
        }

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            reloadVideoAdvert(adapter, activity, advertCode);
        } else {
            YLog.d(TAG + "Try to preload [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
        }
    }


    /**
     * Preload Interstitial Ad
     *
     * @param activity   activity
     * @param advertCode advertCode
     */
    private void preloadInterstitialAd(final Activity activity, String advertCode) {

        YLog.d(TAG + "preloadInterstitialAd call ...");
        if (TextUtils.isEmpty(advertCode)) {
            YLog.v(TAG + "Preload interstitial ad failed, the ad code cannot be empty.");
            return;
        }
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Preload interstitial ad failed, the network is unavailable.");
            return;
        }

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            reloadInterstitialAdvert(adapter, activity, advertCode);
        } else {
            YLog.d(TAG + "Try to preload [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
        }
    }

    // ---------------------------------- 横幅广告 ----------------------------------

    private boolean isDismissBanner = false;

    /**
     * SetBannerAlign
     *
     * @param activity activity
     * @param align    align
     */
    public void SetBannerAlign(final Activity activity, final int align) {
        YLog.d(TAG + "Yodo1AdvertHelper, SetBannerAlign call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to set [" + advertCode + "] banner ad align failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isBannerInitialized()) {
                continue;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBannerAlign(activity, align);
                }
            });
        }
    }


    /**
     * show Banner
     *
     * @param activity       activity
     * @param bannerCallback bannerCallback
     */
    public void ShowBanner(final Activity activity, final BannerCallback bannerCallback) {
        YLog.d(TAG + "Yodo1AdvertHelper, showBannerAd call ...");
        // Hides every banner in the list before starting, so a banner left by an earlier call is
        // not shown next to the new one.
        HideBanner(activity);

        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShow", "" ,"");
        isDismissBanner = false;

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show banner ad failed, the network is unavailable.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShow", "" ,"fail");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }

        if (bannerAdList.size() == 0) {
            YLog.v(TAG + "Show banner ad failed, ad list is empty.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShow", "" ,"fail");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // Delay in milliseconds between a display and the rotation tick that showBannerAdByChannel
        // schedules for it.
        long interval = YOnlineConfigUtils.getSwitchingCycle();

        final String firstAdvertCode = bannerAdList.get(0);
        YLog.d(TAG + "The banner ads list: " + bannerAdList.toString() + ", first ad code: " + firstAdvertCode);

        showBannerAdByChannel(activity, firstAdvertCode, interval, new Yodo1AdCallback() {

            // Shared state for the whole rotation: index is the current position, time is when the
            // last display happened, and disPlaySuccessful records that a rotation tick has
            // occurred.
            int index = 0;
            long time = 0;
            boolean disPlaySuccessful = false;

            @Override
            public void onEvent(int code, String advertCode) {
                YLog.d(TAG + "ShowBanne onEvent, event code: " + code + ", ad code: " + advertCode);
                switch (code) {
                    // Event 0 is a close by the user. It hides all banners but leaves
                    // isDismissBanner unchanged.
                    case 0:
                        bannerCallback.onBannerClosed();
                        HideBanner(activity);
                        sendMsg(activity, "Close", advertCode);
                        break;
                    // Event 6 means displayed; showBannerAdByChannel translates the adapter's 4
                    // into 6 so that 4 can serve as the rotation tick.
                    case 6:
                        YLog.d(TAG + "Show [" + advertCode + "] banner ad successfully");
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShow", "" ,"success");
                        time = System.currentTimeMillis();
                        YLog.d(TAG + "Time1 == " + time + "   " + advertCode);
                        bannerCallback.onBannerShow();
                        sendMsg(activity, "DisPlay", advertCode);
                        break;
                    case 4:
                        // the display interval has elapsed: rotate to the next banner
                        if (isDismissBanner) {
                            YLog.d(TAG + "Banner广告隐藏或者关闭  中止循环");
                            return;
                        }
                        // A one-code list stays on its banner with no further ticks; that banner
                        // was already counted once by showEnd.
                        if (bannerAdList.size() == 1) {
                            YLog.d(TAG + "Banner列表唯一  中止循环");
                            return;
                        }
                        // Lets onAdError restart from the top after a later failure, because at
                        // least one banner has already rotated in this cycle.
                        disPlaySuccessful = true;
                        YLog.d(TAG + "Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        YLog.d(TAG + "Time3 == " + (System.currentTimeMillis() - time) + "   " + advertCode);
                        YLog.d(TAG + "Banner正常播放  advertCode == " + advertCode);

                        String nextAdvertCode;
                        // Example with [A, B, C] at index 2: the else branch sets index to 0, and
                        // A is shown next.
                        if (index < bannerAdList.size() - 1) {
                            index++;
                            nextAdvertCode = bannerAdList.get(index);
                            YLog.d(TAG + "[" + advertCode + "] banner ad has been shown, will try to play [" + nextAdvertCode + "] banner ad.");
                        } else {
                            index = 0;
                            nextAdvertCode = bannerAdList.get(index);
                            YLog.d(TAG + "All banner ads are played finish, in one loop, the ad code: " + nextAdvertCode);
                        }
                        // The current banner is hidden before the next is requested, so only one
                        // is on screen at a time.
                        HideBanner(activity);
                        showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                        break;
                    case 2:
                        bannerCallback.onBannerClicked();
                        sendMsg(activity, "Click", advertCode);
                        break;
                }
            }


            @Override
            public void onAdError(int code, String message, String advertCode) {
                sendMsg(activity, "ShowFailed", advertCode);
                // Banner failures are reported to the error helper here with subcode 0, since
                // showBannerAdByChannel sends no subcode.
                Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, code, 0, message, AdvertType.Banner);

                // Example with [A, B]: A shows and the tick moves index to 1. If B then fails,
                // index 1 is at the end, but disPlaySuccessful is true, so the flag is cleared and
                // A is tried at index 0. If A and B both fail again, the caller receives
                // LOADED_FAILED.
                if (index < bannerAdList.size() - 1) {
                    index++;
                    String nextAdvertCode = bannerAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, will try to play [" + nextAdvertCode + "] banner ad.");
                    showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                } else {
                    YLog.d(TAG + "Show all banner ads failed...");
                    if (disPlaySuccessful) {
                        disPlaySuccessful = false;
                        index = 0;
                        String nextAdvertCode = bannerAdList.get(index);
                        HideBanner(activity);
                        YLog.d(TAG + "Will try to play [" + nextAdvertCode + "] banner ad.");
                        showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                    } else {
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShow", "" ,"fail");
                        bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }


    /**
     * 切换banner
     *
     * @param activity
     * @param advertCode
     * @param interval
     * @param callback
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long interval, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showBannerAdByChannel call ..." + advertCode);
        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"fail");
            callback.onAdError(0, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);
            return;
        }

        // Uses the adapter's hasLoadBanner result rather than a reload; no banner reload is
        // started from this method.
        if (!bannerIsIsLoaded(advertCode)) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, no cached ads.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"fail");
            callback.onAdError(0, "no cached banner ads", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showBanner(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {
                        YLog.d(TAG + "onEvent, event code: " + code + ", ad code: " + advertCode);
                        switch (code) {
                            case 0:
                                callback.onEvent(0, advertCode);
                                break;
                            case 4:
                                // Banner plays are counted on display, so a banner that stays up
                                // through several rotations is counted once per display.
                                showEnd(AdvertType.Banner, advertCode);
                                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"success");
                                callback.onEvent(6, advertCode);
                                YLog.d(TAG + "showBannerAdByChannel 切换时间 = " + interval);
                                // after the switching cycle, signal the caller to rotate the banner
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onEvent(4, advertCode);
                                    }
                                }, interval);
                                break;
                            case 2:
                                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"click");
                                callback.onEvent(2, advertCode);
                                break;
                        }
                    }


                    @Override
                    public void onAdError(int code, String message, String advertCode) {

                        YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode ,"fail");
                        callback.onAdError(0, message, advertCode);
                    }
                });
            }
        });
    }


    /**
     * Returns false when no adapter is registered under the code; otherwise it returns the
     * adapter's hasLoadBanner result.
     */
    public boolean bannerIsIsLoaded(String advertCode) {
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            return adapter.hasLoadBanner();
        } else
            return false;
    }


    /**
     * Remove Banner
     *
     * @param activity activity
     */
    public void StopAndRemoveBanner(final Activity activity) {
        isDismissBanner = true;
        RemoveBanner(activity);
    }


    /**
     * Hide banner
     *
     * @param activity activity
     */
    public void StopAndHideBanner(final Activity activity) {
        isDismissBanner = true;
        HideBanner(activity);
    }


    /**
     * Remove Banner
     *
     * @param activity activity
     */
    public void RemoveBanner(Activity activity) {
        YLog.d(TAG + "removeBannerAd call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }


    /**
     * Hide Banner
     *
     * @param activity activity
     */
    public void HideBanner(Activity activity) {
        YLog.d(TAG + "HideBanner call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }


    // ---------------------------------- 原生广告 ----------------------------------

    /**
     * 展示广告
     *
     * @param activity
     * @param x
     * @param y
     * @param width
     * @param height
     * @param nativeCallback
     * @return
     */
    public boolean showNativeAd(final Activity activity, final float x, final float y, final float width, final float height, final NativeCallback nativeCallback) {

        YLog.d(TAG + "showNative call ...");
        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","");
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show native ad failed, the network is unavailable.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (nativeAdList.size() == 0) {
            YLog.v(TAG + "Show native ad failed, native ad list is null.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // Example: with a 60000 ms gap and the last native display at time t, any call before
        // t+60000 fails with MISS_INTERVAL. nativeShowTimes is set only by event 4.
        long nativeAdvertInterstitial = YOnlineConfigUtils.getNativeAdvertInterstitial();
        if (System.currentTimeMillis() - nativeShowTimes < nativeAdvertInterstitial) {
            YLog.v("Show native ad failed, ad interval not completed.");
            com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        final String firstAdvertCode = nativeAdList.get(0);
        YLog.d(TAG + "The native ads list: " + nativeAdList.toString() + ", first ad code: " + firstAdvertCode);

        showNativeByChannel(activity, firstAdvertCode, x, y, width, height, new Yodo1AdCallback() {
            // Position in nativeAdList; it advances on each onAdError until the last code fails.
            int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {
                YLog.d("showNativeAd onEvent, event code: " + code + ", advert code: " + advertCode);
                switch (code) {
                    case 4:
                        nativeShowTimes = System.currentTimeMillis();
                        nativeCallback.onNativeShow();
                        YLog.d(TAG + "Display [" + advertCode + "] native(原生广告) ad successfully");
                        sendMsg(activity, "DisPlay", advertCode);
                        break;
                    case 0:
                        sendMsg(activity, "Close", advertCode);
                        nativeCallback.onNativeClosed();
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","close");
                        break;
                    case 2:
                        sendMsg(activity, "Click", advertCode);
                        nativeCallback.onNativeClicked();
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShow","","click");
                        break;
                }
            }


            @Override
            public void onAdError(int code, String message, String advertCode) {

                sendMsg(activity, "ShowFailed", advertCode);
                if (index < nativeAdList.size() - 1) {
                    index++;
                    String nextAdvertCode = nativeAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextAdvertCode + "] native ad.");
                    showNativeByChannel(activity, nextAdvertCode, x, y, width, height, this);
                } else {
                    YLog.i(TAG + "No cached native ads successfully");
                    com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShowChannel","","fail");
                    if (nativeCallback != null) {
                        nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }


    /**
     * Show native ad by ssp
     *
     * @param activity   activity
     * @param x          x
     * @param y          y
     * @param width      width
     * @param height     height
     * @param callback   callback
     * @param advertCode advertCode
     */
    private void showNativeByChannel(final Activity activity, final String advertCode, float x, float y, float width, float height, final Yodo1AdCallback callback) {

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShowChannel",advertCode,"");
                adapter.showNativeAdvert(activity, x, y, width, height, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {
                        YLog.d(TAG + "showNativeByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                        switch (code) {
                            case 4:
                                callback.onEvent(4, advertCode);
                                break;
                            case 0:
                                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode ,"close");
                                callback.onEvent(0, advertCode);
                                // The caller's onEvent(0) runs before showEnd reorders
                                // nativeAdList.
                                showEnd(AdvertType.Native, advertCode);
                                reloadNativeAdvert(adapter, activity, advertCode);
                                break;
                            case 2:
                                com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode ,"click");
                                callback.onEvent(2, advertCode);
                                break;
                        }
                    }


                    @Override
                    public void onAdError(int code, String message, String advertCode) {

                        YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode ,"fail");
                        callback.onAdError(2, message, advertCode);
                        reloadNativeAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }


    /**
     * Whether native advert is loaded.
     *
     * @param activity activity
     * @return Whether native advert is loaded
     */
    public boolean nativeAdIsLoaded(final Activity activity) {

        if (nativeAdList.size() == 0) {
            YLog.v(TAG + "No cached native ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;

        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                if (adapter.nativeAdvertIsLoaded(activity)) {
                    YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                    isLoaded = true;
                } else {
                    YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                    reloadNativeAdvert(adapter, activity, advertCode);
                }
            }
        }

        return isLoaded;
    }


    /**
     * Reload native Advert
     *
     * @param adapter
     * @param activity   activity
     * @param advertCode advertCode
     */
    public void reloadNativeAdvert(final AdapterAdvertBase adapter, final Activity activity, final String advertCode) {
        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode ,"");
        YLog.d(TAG + "reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad successfully");
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode ,"success");
                    }


                    @Override
                    public void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad failed, ErrorCode: " + subErrorCode + ", ErrorMessage: " + errorMessage);
                        com.drateno.plugin.dmp.drateno.open.Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode ,"fail");
                        Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, subErrorCode, errorMessage, AdvertType.Native);
                    }
                });
            }
        });
    }


    /**
     * Remove native ad
     *
     * @param activity activity
     */
    public void removeNativeAd(Activity activity) {

        for (int i = 0; i < nativeAdList.size(); i++) {
            final String advertCode = nativeAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }

    // ---------------------------------- 开屏广告 ----------------------------------


    /**
     * Initialize splash ad data
     *
     * @param context context
     */
    private void initSplashAds(Context context) {

        if (!YOnlineConfigUtils.isTrunOnPriteTor(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            YLog.d(TAG + "Init splash ad failed, the switch is trun off.");
            return;
        }
        List<AdsConfigEntity> splashAdControl = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);

        // Walks backwards so that removing entry i does not shift the indexes still to be visited.
        for (int i = splashAdControl.size() - 1; i >= 0; i--) {
            String advertCode = splashAdControl.get(i).getAdvertCode();
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                splashAdControl.remove(i);
            }
        }

        if (splashAdControl.size() == 0) {
            YLog.d(TAG + "Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        // Counts this launch in shared preferences before the threshold test, so launches that
        // show no splash still count. Example: with the first-show setting at 3, stored counts 0
        // and 1 become 1 and 2 and return, and the third launch (count 3) goes on to build the
        // list.
        int showTimes = Yodo1SharedPreferences.getInt(context, "Platform_SplashAdShowFirstTimes");
        int showTimesCount = showTimes + 1;
        // The config value defaults to "1" and must parse as an int, or Integer.valueOf throws.
        int showFirstTimes = Integer.valueOf(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1"));
        Yodo1SharedPreferences.put(context, "Platform_SplashAdShowFirstTimes", showTimesCount);

        if (showFirstTimes > showTimesCount) {
            YLog.d(TAG + "第" + showFirstTimes + "次启动开始展示开屏广告");
            return;
        }

        List<String> lowShowRateChannels = new ArrayList<>();
        List<String> highShowRateChannels = new ArrayList<>();

        splashShowAllTimes = Yodo1SharedPreferences.getInt(context, "Platform_SplashAdShowAllTimes");

        // Each channel's ratio must parse as an integer; the sum is the denominator of every
        // standard rate below.
        int totalWeights = 0;
        for (int j = 0; j < splashAdControl.size(); j++) {
            totalWeights += Integer.valueOf(splashAdControl.get(j).getRatio());
        }

        for (int i = 0; i < splashAdControl.size(); i++) {
            // With no recorded splash displays, every channel goes in the first group, in config
            // order.
            if (splashShowAllTimes == 0) {
                lowShowRateChannels.add(splashAdControl.get(i).getAdvertCode());
            } else {
                String advertCode = splashAdControl.get(i).getAdvertCode();
                // Per-channel counts are keyed by the lower-cased code, the same key that
                // showSplashAd increments.
                int alreadyPlayTimes = Yodo1SharedPreferences.getInt(context, splashAdControl.get(i).getAdvertCode().toLowerCase());
                float realShowRate = (float) alreadyPlayTimes / (float) splashShowAllTimes;
                float standardRate = (float) Integer.valueOf(splashAdControl.get(i).getRatio()) / (float) totalWeights;
                // Example: ratios 2 and 1 give standard rates 0.667 and 0.333. With 10 total shows
                // split 5 and 5, the first channel (0.5 < 0.667) goes in the first group and the
                // second (0.5 ≥ 0.333) in the second, giving [first, second].
                if (realShowRate < standardRate) {
                    lowShowRateChannels.add(advertCode);
                } else {
                    highShowRateChannels.add(advertCode);
                }
            }
        }
        splashAdList.addAll(lowShowRateChannels);
        splashAdList.addAll(highShowRateChannels);
        YLog.d(TAG + "The Splash ads list: " + splashAdList.toString());
    }


    /**
     * Show splash ad
     *
     * @param activity       activity
     * @param splashCallback splashCallback
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback splashCallback) {

        YLog.d(TAG + "showSplashAd call ...");
        if (splashAdList.size() == 0) {
            YLog.v(TAG + "Show splash ads is failed, ad list is empty.");
            splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        final String firstAdvertCode = splashAdList.get(0);
        YLog.d(TAG + "showSplashAdByChannel: " + firstAdvertCode);

        showSplashAdByChannel(activity, firstAdvertCode, new Yodo1AdCallback() {

            // Position in splashAdList; it advances on each onAdError until the last code fails.
            int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {

                switch (code) {
                    case 0:
                        splashCallback.onSplashClosed();
                        break;
                    case 2:
                        splashCallback.onSplashClicked();
                        break;
                    // Only a display (event 4) updates the counts; close and click are just passed
                    // on to the caller.
                    case 4:
                        YLog.d(TAG + "Show [" + advertCode + "] Splash ad successfully");
                        splashCallback.onSplashShow();
                        int showTimes = Yodo1SharedPreferences.getInt(activity, advertCode.toLowerCase());
                        Yodo1SharedPreferences.put(activity, advertCode.toLowerCase(), showTimes + 1);
                        // Writes the startup total plus one, not a running total; see the field
                        // comment on splashShowAllTimes.
                        Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                        break;
                }
            }


            @Override
            public void onAdError(int code, String message, String advertCode) {

                Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, code, 0, message, AdvertType.Splash);

                if (index < splashAdList.size() - 1) {
                    index++;
                    String nextAdvertCode = splashAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] Splash ad failed, will try to play [" + nextAdvertCode + "] interstitial ad.");
                    showSplashAdByChannel(activity, nextAdvertCode, this);
                } else {
                    YLog.d(TAG + "Show all Splash ads failed...");
                    splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });

        return true;
    }


    /**
     * Show splash ad by ssp
     *
     * @param activity   activity
     * @param advertCode advertCode
     * @param callback   callback
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showInterstitialAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showSplashAdvert(activity, new Yodo1AdCallback() {


                    @Override
                    public void onEvent(int code, String advertCode) {
                        YLog.d(TAG + "showSplashAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                        callback.onEvent(code, advertCode);
                    }


                    @Override
                    public void onAdError(int code, String message, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] splash ad failed, ErrorCode " + code + ", ErrorMessage: " + message);
                        callback.onAdError(code, message, advertCode);
                    }
                });
            }
        });
    }


    // ------------------------------- 统计工具类 ---------------------------------

    /**
     * ShowEnd
     *
     * @param advertType advertType
     * @param advertCode advertCode
     */
    private void showEnd(AdvertType advertType, String advertCode) {

        YLog.d(TAG + "showEnd call ...");
        // Lower-cased before matching against bean codes, which keep the code as the config agent
        // gives it, lower-cased.
        advertCode = advertCode.toLowerCase();
        if (advertType == AdvertType.Interstitial) {
            interstitialPlayTimes++;
            YLog.d(TAG + "Interstitial总共播放了" + interstitialPlayTimes + "次");
            for (int i = 0; i < interstitialAdBeans.size(); i++) {
                // The code is compared with equals after lower-casing; a bean whose stored code
                // differs from it in case is not counted.
                if (!TextUtils.isEmpty(interstitialAdBeans.get(i).advertCode) && interstitialAdBeans.get(i).advertCode.equals(advertCode)) {
                    interstitialAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + interstitialAdBeans.get(i).playedTimes + "次");
                }
            }
            // Called even when no bean matched, so the list is reordered after every counted play.
            sortAdvert(interstitialAdBeans, interstitialAdList, interstitialPlayTimes);
        } else if (advertType == AdvertType.Video) {
            videoPlayTimes++;
            YLog.d(TAG + "Video总共播放了" + videoPlayTimes + "次");
            for (int i = 0; i < videoAdBeans.size(); i++) {
                if (!TextUtils.isEmpty(videoAdBeans.get(i).advertCode) && videoAdBeans.get(i).advertCode.equals(advertCode)) {
                    videoAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + videoAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(videoAdBeans, videoAdList, videoPlayTimes);
        } else if (advertType == AdvertType.Banner) {
            bannerPlayTimes++;
            YLog.d(TAG + "Banner总共播放了" + bannerPlayTimes + "次");
            for (int i = 0; i < bannerAdBeans.size(); i++) {
                if (bannerAdBeans.get(i).advertCode.equals(advertCode)) {
                    bannerAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + bannerAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(bannerAdBeans, bannerAdList, bannerPlayTimes);
        } else if (advertType == AdvertType.Native) {
            nativePlayTimes++;
            YLog.d(TAG + "Native总共播放了" + nativePlayTimes + "次");
            for (int i = 0; i < nativeAdBeans.size(); i++) {
                if (nativeAdBeans.get(i).advertCode.equals(advertCode)) {
                    nativeAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + nativeAdBeans.get(i).playedTimes + "次");
                }
            }
            sortAdvert(nativeAdBeans, nativeAdList, nativePlayTimes);
        }
    }


    /**
     * Rebuilds playList in place from beanList. Order: uncapped-or-under-cap channels with a zero
     * share first; then, in bean order, those still below their share; then all others. Channels
     * at their cap are left out. Example: after 4 plays, A (share 0.75, played 2, 0.5 < 0.75)
     * comes first, B (0.25, played 2) and C (-1) follow, giving [A, B, C].
     */
    private void sortAdvert(ArrayList<AdvertBean> beanList, ArrayList<String> playList, int playTimes) {

        YLog.d(TAG + "sortAdvert call ...");
        // Clearing in place keeps the field's list object, which other methods and in-progress
        // callbacks keep reading.
        if (playList != null)
            playList.clear();
        else
            playList = new ArrayList<>();

        List<String> noNeedSortList = new ArrayList<>();
        List<String> overList = new ArrayList<>();
        List<AdvertBean> beanNeedSort = new ArrayList<>();
        AdvertBean bean;

        for (int i = 0; i < beanList.size(); i++) {
            bean = beanList.get(i);
            YLog.d(TAG + bean.advertCode + "   播放次数为 : " + bean.playedTimes);
            YLog.d(TAG + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayedTimes);

            // A cap of -1 never excludes. Otherwise a channel drops out once playedTimes reaches
            // maxPlayedTimes and stays out, since playedTimes only grows.
            if (bean.maxPlayedTimes != -1 && bean.playedTimes >= bean.maxPlayedTimes) {
                overList.add(bean.advertCode);
                YLog.d(TAG + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayedTimes);
            } else {

                // A share of exactly 0 comes from a ratio of "0"; those channels take the front
                // positions.
                if (bean.percentage == 0) {
                    playList.add(bean.advertCode);
                    YLog.d(TAG + bean.advertCode + " 放入对首 ");
                } else {
                    YLog.d(TAG + bean.advertCode + " 需进入排序队列 ");
                    beanNeedSort.add(bean);
                }
            }
        }

        for (int i = 0; i < beanNeedSort.size(); i++) {
            bean = beanNeedSort.get(i);
            // playTimes is incremented in showEnd before this call, so it is at least 1 here. A
            // share of -1 can never exceed the real rate, so channels without a ratio always land
            // in the tail group.
            float realPercentage = (float) bean.playedTimes / (float) playTimes;

            YLog.d(TAG + bean.advertCode + " percentage_played : " + realPercentage);
            YLog.d(TAG + bean.advertCode + " bean.percentage : " + bean.percentage);
            if (realPercentage < bean.percentage) {
                playList.add(bean.advertCode);
            } else {
                noNeedSortList.add(bean.advertCode);
            }
        }
        if (noNeedSortList.size() > 0) {
            playList.addAll(noNeedSortList);
        }
        if (overList.size() > 0)
            YLog.d(TAG + "超过最大播放次数的广告列表 : " + overList.toString());
        YLog.d(TAG + "排序后 playList : " + playList.toString());
    }


    /**
     * Initialize Advert List
     *
     * @param context   context
     * @param advertType advertType
     */
    private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {

        YLog.d(TAG + "initAdvertList call ...");
        if (!YOnlineConfigUtils.isTrunOnPriteTor(advertType)) {
            YLog.v(TAG + "Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }
        List<AdsConfigEntity> AdsConfigLis = Yodo1OnlineConfigAgent.getAdsControl(advertType);

        // Walks backwards so that removing entry i does not shift the indexes still to be visited.
        for (int i = AdsConfigLis.size() - 1; i >= 0; i--) {
            String advertCode = AdsConfigLis.get(i).getAdvertCode();
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                AdsConfigLis.remove(i);
            }
        }

        ArrayList<AdvertBean> beans = null;
        ArrayList<String> playList = null;

        // Picks the field lists this call appends to; beans and playList stay aligned by index,
        // which the loop below relies on.
        switch (advertType) {
            case Platform_InterstitialAd:
                beans = interstitialAdBeans;
                playList = interstitialAdList;
                break;

            case Platform_VideoAd:
                beans = videoAdBeans;
                playList = videoAdList;
                break;

            case Platform_BannerAd:
                beans = bannerAdBeans;
                playList = bannerAdList;
                break;

            case Platform_NativeAd:
                beans = nativeAdBeans;
                playList = nativeAdList;
                break;

            default:
                YLog.v(TAG + "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // In test mode with no test list configured, the type gets a single uncapped "drateno" entry
        // and ignores the online ratios.
        if (YOnlineConfigUtils.isTestModule(context) && YOnlineConfigUtils.isEmptyTestAdList()) {
            AdvertBean yodo1AdvertBean = new AdvertBean();
            yodo1AdvertBean.advertCode = "drateno";
            yodo1AdvertBean.weight = 1;
            yodo1AdvertBean.maxPlayedTimes = -1;
            playList.add(yodo1AdvertBean.advertCode);
            YLog.d(TAG + "初始化 Test Mode [" + advertType + "]播放列表：" + playList.toString());
            beans.add(yodo1AdvertBean);
            return;
        }

        // Ratios of "-1" or empty are left out of the total, so only channels with a ratio share
        // 100%. Example: "3", "1" and "-1" give a total of 4.
        float total = 0;
        for (int i = 0; i < AdsConfigLis.size(); i++) {
            String ratio = AdsConfigLis.get(i).getRatio();
            if (TextUtils.isEmpty(ratio) || "-1".equals(ratio))
                continue;
            else
                total += Float.valueOf(ratio);
        }

        for (int i = 0; i < AdsConfigLis.size(); i++) {
            AdvertBean advertBean = new AdvertBean();

            advertBean.advertCode = AdsConfigLis.get(i).getAdvertCode();
            advertBean.weight = i + 1;
            // Max show times must parse as an int, or Integer.valueOf throws and this format's
            // list stops being built at that entry.
            advertBean.maxPlayedTimes = Integer.valueOf(AdsConfigLis.get(i).getMaxShowTimes());

            // As in the summing loop above, an empty ratio is treated like "-1" (no ratio).
            float tmp = TextUtils.isEmpty(AdsConfigLis.get(i).getRatio()) ? -1 : Float.valueOf(AdsConfigLis.get(i).getRatio());
            if (tmp == -1) {
                advertBean.percentage = -1;
            } else {
                YLog.d(TAG + "ratio: " + tmp + ", total: " + total);
                // If every ratio is "0", total is 0 and this division gives NaN, because it is
                // float arithmetic.
                advertBean.percentage = tmp / total;
            }
            YLog.d(TAG + "bean: " + advertBean.advertCode + ", percentage: " + advertBean.percentage);

            beans.add(advertBean);
            // Reading beans.get(i) assumes beans was empty before this loop; the initPlayList
            // guard is what ensures that.
            playList.add(beans.get(i).advertCode);
            YLog.d(TAG + "初始化[" + advertType + "]播放列表, 序列" + advertBean.weight + ":" + playList.get(i));
        }
        YLog.d(TAG + "初始化[" + advertType + "]播放列表：" + playList.toString());
    }


    private void sendMsg(Context context, String msgType, String advertCode) {

    }
}
