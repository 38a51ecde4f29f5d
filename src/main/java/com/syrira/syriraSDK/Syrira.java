/*
 * Runs a mobile SDK for event tracking, loyalty, pricing and redemptions as one shared instance
 * with mostly static state. startSession checks its arguments, picks a locale and session id, then
 * initialize builds the encrypted preference handlers, database, flush layer, pricing center,
 * event builder and loyalty object, and starts two single-thread executors. The query and tracking
 * methods return early until initialize has set sContext; otherwise they queue a task on
 * sPubQueue, and most of those tasks build a JSON event and pass it to transmitMessage.
 * transmitMessage adds a header, stores the event and calls dumpEvents, which flushes only when
 * online and a syrira_id is stored. Redemptions start in setRewardInProgress and end in
 * redemptionIsCompleted, called either from outside or by a timeout.
 */
package com.syrira.syriraSDK;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syrira.syriraSDK.api.ApiCallback;
import com.syrira.syriraSDK.api.ApiLayer;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.api.RedemptionStatusListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.database.DatabaseLayer;
import com.syrira.syriraSDK.database.IDatabaseLayer;
import com.syrira.syriraSDK.flush.FlushLayer;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.network.LoyaltyRequest;
import com.syrira.syriraSDK.network.networkrequest.NetworkRequest;
import com.syrira.syriraSDK.pricing.PricingCenter;
import com.syrira.syriraSDK.pricing.model.SkuMap;
import com.syrira.syriraSDK.startConfig.StartConfigCallback;
import com.syrira.syriraSDK.utils.AESHelper;
import com.syrira.syriraSDK.utils.Country;
import com.syrira.syriraSDK.utils.EncryptedPreferences;
import com.syrira.syriraSDK.utils.GoogleAdvertisingHelper;
import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.xnEvent.XNEventBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created only through getInstance, since the constructor is private; nearly all working state is
 * static and is filled in by initialize.
 */
public class Syrira {
    /**
     * dumpEvents does nothing while this is false.
     */
    public static boolean sInitialized = false;
    /**
     * Holds SystemClock.elapsedRealtime() at the last foreground or resume; the background
     * callback subtracts it to get the length of the visit.
     */
    public static long sOnResumeTime;
    public static Context sContext;
    /**
     * Foreground milliseconds not yet reported; reset to 0 when trackTime is queued and at every
     * startSession.
     */
    public static long sTime = 0;
    public static String sCountryCode;
    public static PricingCenter sPricingCenter;
    public static SessionHandler sSessionHandler;
    /**
     * Backed by its own encrypted preference file, separate from sSessionHandler's.
     */
    public static SessionHandler sSkuMapHandler;
    public static IDatabaseLayer mDatabaseLayer;
    public static FlushLayer mFlushLayer;
    public static String sUserAgent;
    public static String sAndroidId;
    public static Locale sLocale;
    public static String sSdkVersion;
    public static String sAppVersion;
    public static String sCarrier;
    public static String sSessionId;
    public static String sLanguage;
    public static String sUserName;
    public static String sPackageName;
    public static String sTimezone;
    public static Location sLocation;
    /**
     * While true, transmitMessage drops every event before anything is stored.
     */
    public static boolean lockSDK = false;
    public static String sCampaign;
    public static String sReferrer;
    public static String sGoogleAdvertisingID;

    /**
     * Threads of sPubQueue join this group and threads of pool join OUTGOING_THREAD_GROUP.
     */
    protected static final ThreadGroup API_THREAD_GROUP = new ThreadGroup("wp_api");
    protected static final ThreadGroup OUTGOING_THREAD_GROUP =
            new ThreadGroup("wp_outgoing");
    public static Loyalty sloyalty;
    private static boolean isRTL;
    private static Syrira instance = null;
    /**
     * Seconds a redemption may stay pending before scheduleRedemptionTimeout reports it as failed.
     */
    private static int sRedemptionTimeoutSeconds = 7;
    /**
     * Optional; queued tasks count it down when they finish, but some only on certain paths, such
     * as trackOpen only when an open is actually sent.
     */
    public CountDownLatch latch;
    /**
     * In this class pool is only created and checked by dumpEvents for shutdown.
     */
    protected ScheduledThreadPoolExecutor pool;
    /**
     * One worker thread, so queued events run one at a time in the order they were submitted; it
     * also runs the redemption timeouts and is handed to the flush layer.
     */
    protected ScheduledThreadPoolExecutor sPubQueue;
    private RedemptionStatusListener redemptionListener;
    /**
     * Ids given to the app's redeem callback and not yet completed or timed out.
     */
    private List<String> pendingRedemptions;
    /**
     * Timeout future for each pending redemption id, so a completion can cancel it.
     */
    private Map<String, ScheduledFuture<?>> redemptionTimeoutTimers;
    private AESHelper mAesHelper;
    private XNEventBuilder xnEventBuilder;
    /**
     * Shared by the store impression, purchase intent and exit tasks; each impression replaces it,
     * and the other two create one if none exists.
     */
    private String mStoreSessionId;
    private LoyaltyListener mLoyaltyListener;
    private NotificationListener mNotificationListener;
    private StartListener mStartListener;
    /**
     * Set by setUserName when a known user is replaced and cleared once setUsernameRequestStart
     * has passed it on.
     */
    private boolean isUserNameChaged;
    private StartConfigCallback mStartConfigCallback;
    private RedeemListener callback;
    private LoyTransaction mTransaction;
    private String mStoreName;
    /**
     * elapsedRealtime when the last store impression task ran; trackStoreExit measures the stay
     * from it.
     */
    private long mStoreImpressionTimeStamp;
    private SyriraActivityMonitor syriraActivityMonitor;
    /**
     * Runs when the advertising id lookup started at the end of initialize completes.
     */
    private GoogleAdvertisingHelper.AdvCallBack googleAdvCallback = new GoogleAdvertisingHelper.AdvCallBack() {
        @Override
        public final void onSuccess(String advertisingId) {
            // Without an advertising id a random device id is kept, so later starts skip the
            // look-up.
            sSessionHandler.saveStringPreference("gai", advertisingId);
            sSessionHandler.saveStringPreference("device_id", advertisingId != null ? advertisingId : UUID.randomUUID().toString());
            sGoogleAdvertisingID = advertisingId;
            // The start request is made only after device_id is stored, so the next initialize
            // takes the direct branch instead of looking the id up again.
            setUsernameRequestStart();
        }
    };

    private Syrira() {
    }

    /**
     * Returns true when the key is absent, so the first trackFirstRun sends; after it stores false
     * this stays false.
     */
    private static boolean firstRunChecker() {
        return sSessionHandler.getBooleanPreference("is xanadu app first launched", true);
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot create two.
     */
    public static synchronized Syrira getInstance() {
        if (null == instance) {
            instance = new Syrira();
        }
        return instance;
    }

    /**
     * Returns false when the package lookup fails or the manifest has no meta-data at all.
     */
    private boolean getMetaDataBoolean(Context context, String key) {
        boolean flag = false;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            flag = metaData != null && metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static NetworkRequest getNetworkRequest() {
        NetworkRequest request = new NetworkRequest();
        // Uses the vendor.server.url system property when set, otherwise the built-in default, and
        // appends "/sdk/" in both cases.
        request.baseUrl = System.getProperty("vendor.server.url", "https://apps-sdk.example") + "/sdk/";
        return request;
    }

    /**
     * Returns the stored value and stores the next one: with nothing stored the first call returns
     * 0 and leaves 1, the second returns 1 and leaves 2.
     */
    public static long getSequence() {
        long sequence = sSessionHandler.getLongPreference("sequence", 0L);
        sSessionHandler.saveLongPreference("sequence", sequence + 1);
        return sequence;
    }

    /**
     * False when there is no active network as well as when it is not connected.
     */
    public static synchronized boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isRtl() {
        return isRTL;
    }

    /**
     * Schedules a one-shot task on sPubQueue that reports failure after sRedemptionTimeoutSeconds;
     * the future is kept so redemptionIsCompleted can cancel it.
     */
    private void scheduleRedemptionTimeout(final String redemptionId) {

        redemptionTimeoutTimers.put(redemptionId, sPubQueue.schedule(new Runnable() {
            @Override
            public final void run() {
                // A completion that arrived first has removed the id, so no second report is made.
                if (pendingRedemptions.contains(redemptionId)) {
                    redemptionIsCompleted(false, redemptionId);
                }
            }
        }, sRedemptionTimeoutSeconds, TimeUnit.SECONDS));
    }

    @Deprecated
    private Syrira setUserName(String user, String oldUser) {
        if (!user.equals(oldUser) && !oldUser.equals("wp_anonymous")) {
            isUserNameChaged = true;
        }

        sSessionHandler.saveStringPreference("username", user);
        sUserName = user;

        return this;
    }

    /**
     * Passes the user-change flag to the start callback at most once, then clears it so later
     * start requests are not marked as changes.
     */
    private void setUsernameRequestStart() {
        if (isUserNameChaged) {
            mStartConfigCallback.setChangedUserName(true);
            isUserNameChaged = false;
        }
        mStartConfigCallback.requestStart();
    }

    public synchronized void addTag(final String tag) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking ADD TAG EVENT *******");

                // A null listener means no response is routed back for this event.
                transmitMessage(xnEventBuilder.buildAddTagEvent(tag), null);

                // Counts down after transmitMessage returns, letting a caller that set a latch
                // wait until this event has been handled.
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Flushes only when online, not shut down, initialized and a syrira_id is known. Without an
     * id, stored events stay in the database for a later flush.
     */
    public void dumpEvents() {
        if (!Syrira.isOnline(sContext)) {
            return;
        }
        // pool is null before the first initialize, so this check can only stop a flush after pool
        // exists and has been shut down.
        if (pool != null && pool.isShutdown()) {
            return;
        }
        if (!Syrira.sInitialized) {
            return;
        }
        FlushLayer layer = Syrira.mFlushLayer;
        String syriraId = sSessionHandler.getStringPreference("syrira_id");
        if (TextUtils.isEmpty(syriraId)) {
            Logger.i("** Syrira Id has not been set yet, will not flush events. **");
            return;
        }
        layer.flushAll();
    }

    /**
     * Unlike trackOpen, sends an open without the once-a-day check; it still stores
     * last_open_date, so a trackOpen later the same day sends nothing.
     */
    public synchronized void forceTrackOpen() {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking OPEN *******");
                sSessionHandler.saveLongPreference("last_open_date", System.currentTimeMillis());
                transmitMessage(xnEventBuilder.buildTrackOpenEvent(), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public String getLanguage() {
        return Loyalty.getInstance().getLanguage();
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    /**
     * Skips transmitMessage and the database: the loyalty request is made from the queue thread
     * with one assetLevel parameter, and the listener goes to LoyaltyRequest.
     */
    public synchronized void getLoyalty(final String assetLevel, final com.syrira.syriraSDK.api.QueryListener listener) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("assetLevel", assetLevel);
                LoyaltyRequest loyaltyApi = new LoyaltyRequest(listener);
                loyaltyApi.request(params);
            }
        });
    }

    /**
     * Reads syrira_id and the app token from preferences on each call and adds a new random UUID,
     * so every message gets its own clientId for transmitMessage to key its listener.
     */
    public JSONObject getMessageHeader() {
        JSONObject headers = xnEventBuilder.buildMessageHeader(sUserName,
                sSessionHandler.getStringPreference("syrira_id"),
                sSessionHandler.getStringPreference("app token"),
                sPackageName, getSdkVersion(),
                sTimezone, sAppVersion,
                UUID.randomUUID().toString());
        return headers;
    }

    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    public void getPurchaseStatus(String sku, ApiCallback callback) {
        ApiLayer.makePurchaseStatusRequest(sku, callback);
    }

    /**
     * The same version string is also hard-coded in the user agent and in the startSession log.
     */
    public String getSdkVersion() {
        return "3.7.6";
    }

    /**
     * Before initialize, or without a pricing center, returns the given SKU unchanged.
     */
    public synchronized String getSku(String s) {
        if (sContext == null || sPricingCenter == null) {
            Logger.d("Context is null");
            return s;
        }
        return sPricingCenter.fetchSku(s);
    }

    public StartConfigCallback getStartConfigCallback() {
        return mStartConfigCallback;
    }

    public StartListener getStartListener() {
        return mStartListener;
    }

    /**
     * The asset path is used as given; a missing or unreadable font is logged and yields null.
     */
    public Typeface getTypeface(String str) {
        try {
            return Typeface.createFromAsset(sContext.getAssets(), String.format("%s", str));
        } catch (RuntimeException e) {
            Logger.e("Error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds all shared state in dependency order: sContext and the preference handlers come
     * before anything that reads preferences, the database comes before the flush layer, start
     * callback and pricing center that take it, and the loyalty object gets the session handler
     * once it exists. It ends by requesting the start config directly when a device_id is stored,
     * or by starting the advertising id lookup whose callback makes that request.
     */
    protected void initialize(Context context, String token, String user, HashMap<String, String> languageMap) {
        sPackageName = context.getPackageName();

        // The activity monitor is registered at most once per process; later calls reuse it.
        if (SyriraActivityMonitor.getSyriraActivityMonitor() == null) {
            SyriraActivityMonitor.register(context);
        }
        syriraActivityMonitor = SyriraActivityMonitor.getSyriraActivityMonitor();

        mAesHelper = new AESHelper(sPackageName);

        // The time-spent callback is registered only on the first initialization
        if (sContext == null) {
            syriraActivityMonitor.addListener(new SyriraActivityMonitor.WPAppLifecycleListener() {
                @Override
                public void onForeground(long foregroundTime) {
                    // Restarts the visit timer each time the app comes to the foreground.
                    sOnResumeTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onBackground(long backgroundTime) {
                    // Short visits are added up until they pass 15 seconds: 8,000 ms leaves sTime
                    // at 8,000 and nothing is sent; a further 9,000 ms makes 17,000, which queues
                    // trackTime(17000) and resets sTime to 0.
                    long Temp_Time_Spent = SystemClock.elapsedRealtime() - sOnResumeTime;
                    sTime += Temp_Time_Spent;
                    if (sTime > 15000) {
                        trackTime(sTime);
                        sTime = 0;
                    } else {
                        Logger.d("Tracked time: " + String.valueOf(sTime));
                        Logger.d("Tracked time is less than 15 seconds so isn't written to database");
                    }
                    // Every move to the background tries a flush and sends loyalty analytics,
                    // whether or not time was tracked.
                    dumpEvents();
                    Loyalty.getInstance().getAnalytics().sendAllData();
                }
            });
        }

        // get debug mode
        sContext = context.getApplicationContext();

        // Debug logging follows the syrira_debug manifest meta-data flag, which is false when
        // absent.
        Logger.setLog(getMetaDataBoolean(sContext, "syrira_debug"));

        // New maps on every initialize, so pending redemptions from an earlier start are no longer
        // tracked here.
        redemptionTimeoutTimers = new HashMap<>();
        pendingRedemptions = new ArrayList<>();
        sPubQueue = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(API_THREAD_GROUP, r);
            }
        });
        // On API 21 and later a cancelled redemption timer leaves the queue at once instead of
        // staying until its delay ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sPubQueue.setRemoveOnCancelPolicy(true);
        }
        pool = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(OUTGOING_THREAD_GROUP, r);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pool.setRemoveOnCancelPolicy(true);
        }
        // Two encrypted preference files named after the package, both using the same AES helper;
        // session data and SKU map data are kept apart.
        EncryptedPreferences prefs = new EncryptedPreferences(sContext, sPackageName + ".xnd_sdk_prefs", mAesHelper);
        sSessionHandler = new SessionHandler(prefs);
        EncryptedPreferences skuMapPrefs = new EncryptedPreferences(sContext, sPackageName + ".xnd_sdk_map_prefs", mAesHelper);
        sSkuMapHandler = new SessionHandler(skuMapPrefs);

        Country locationController = new Country(context);
        // "ZZ" is used when no locale is available. Coordinates fall back to 0.0/0.0 when no
        // location is known.
        // The country comes first: it looks the location up.
        sCountryCode = locationController.getTwoDigitCountry();
        // A fixed placeholder location is used when none is known.
        sLocation = locationController.getLocation();

        // The flush layer gets the database and sPubQueue, and the start callback gets the locale
        // that startSession set just before calling initialize.
        mDatabaseLayer = new DatabaseLayer(context, mAesHelper);
        mFlushLayer = new FlushLayer();
        mFlushLayer.init(mDatabaseLayer, sPubQueue);
        mStartConfigCallback = new StartConfigCallback(mDatabaseLayer, sLocale);
        sPricingCenter = new PricingCenter();
        sPricingCenter.init(mDatabaseLayer);
        xnEventBuilder = new XNEventBuilder();
        // Loyalty restores its analytics data and cached strings from the session handler.
        sloyalty = Loyalty.getInstance();
        sloyalty.setSessionHandler(sSessionHandler);
        sloyalty.setDisplayMetrics(context.getResources().getDisplayMetrics());

        // A start listener set before startSession is forwarded here; setStartListener only stores
        // it, so one set later reaches the callback only at the next initialize.
        if (mStartListener != null) {
            mStartConfigCallback.setStartListener(mStartListener);
        }

        if (languageMap != null) {
            // Boolean.parseBoolean is true only for "true" in any case, so a missing key gives
            // false; without a language map isRTL keeps its earlier value.
            isRTL = Boolean.parseBoolean(languageMap.get("RTL"));
        }

        // Creating the helper does not start the lookup; getAdvertisingId is called only at the
        // end when no device_id is stored.
        GoogleAdvertisingHelper adIDResult = new GoogleAdvertisingHelper(context, googleAdvCallback);
        // Needs sSessionHandler, so it must stay after the handlers are created.
        setInstallationTime();

        // The token is stored trimmed: "  abc " becomes "abc".
        sSessionHandler.saveStringPreference("app token", token.trim());
        sReferrer = sSessionHandler.getStringPreference("referrer");
        sTimezone = TimeZone.getDefault().getID();

        if (TextUtils.isEmpty(user)) {
            // With no user given, the stored name is kept, or the anonymous placeholder when none
            // is stored.
            sUserName = sSessionHandler.getStringPreference("username", "wp_anonymous");
        } else {
            setUserName(user, sSessionHandler.getStringPreference("username", "wp_anonymous"));
        }

        // Carrier Info
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator is preferred, then the network operator, both split after three
        // characters ("12345" becomes "123-45"); the operator name is the last resort, with line
        // breaks and commas removed; otherwise the carrier stays null.
        String carrierName = manager.getSimOperator();
        String subscriberName = manager.getNetworkOperator();
        String networkinternetName = manager.getNetworkOperatorName();

        String carrier = null;
        if (!TextUtils.isEmpty(carrierName)) {
            carrier = carrierName.substring(0, 3) + "-" + carrierName.substring(3);
        } else if (!TextUtils.isEmpty(subscriberName)) {
            carrier = subscriberName.substring(0, 3) + "-" + subscriberName.substring(3);
        } else if (!TextUtils.isEmpty(networkinternetName)) {
            carrier = networkinternetName.replaceAll("\\r|\\n|\\,", "");
        }
        sCarrier = carrier;

        // Language and country of the default locale joined by a hyphen, such as "en-US".
        sLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sAppVersion = SyriraUtils.getAppVersion(context);
        sSdkVersion = getSdkVersion();
        // Produces "SyriraSDK-3.7.6/Android/3.7.6".
        sUserAgent = "SyriraSDK" + "-" + String.format("%s/Android/%s", "3.7.6", "3.7.6");

        // A stored device_id means the id lookup has already run, so the start request goes out at
        // once; on first launch the advertising callback stores device_id and makes the request.
        boolean needConfigFlag = sSessionHandler.getStringPreference("device_id") != null;
        if (needConfigFlag) {
            setUsernameRequestStart();
        } else {
            adIDResult.getAdvertisingId();
        }
    }

    public boolean isUserInControlGroup() {

        // False before startSession has set up the context; afterwards the stored flag, defaulting
        // to false.
        if (instance == null || sContext == null) {
            return false;
        }
        return sSessionHandler.getBooleanPreference("control_group", false);
    }

    public boolean isUserInPricingControlGroup() {
        if (instance == null || sContext == null) {
            return false;
        }
        return sSessionHandler.getBooleanPreference("pricing_control_group", false);
    }

    @Deprecated
    public void onPause() {
        if (sContext == null) {
            return;
        }

        // Only flushes stored events; time spent is tracked by the lifecycle listener, not here.
        dumpEvents();
    }

    public void onRestart() {
        // Sends an open at most once per calendar day.
        trackOpen();
    }

    public void onResume() {
        // Resets the visit timer that the background callback measures from.
        sOnResumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * The listener is registered under the message's clientId by transmitMessage, so a reply can
     * be routed to it; an empty action is dropped before anything is queued.
     */
    public synchronized void queryPointsForEvent(final String action, final Object payload, final com.syrira.syriraSDK.api.QueryListener listener) {
        if (sContext == null) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            Logger.d("Action is empty");
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking QUERY EVENT *******");

                transmitMessage(xnEventBuilder.buildQueryPointsEvent(action, payload), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Reached from the timeout with false or from the app. It drops the id from the pending list,
     * cancels its timer without interrupting one already running, and reports to the redemption
     * listener with mTransaction, which holds the transaction most recently given to
     * setRewardInProgress.
     */
    public void redemptionIsCompleted(boolean isCompleted, String redemptionId) {
        Logger.i("Redemption is Completed :" + String.valueOf(isCompleted));
        pendingRedemptions.remove(redemptionId);
        if (redemptionTimeoutTimers.containsKey(redemptionId)) {
            redemptionTimeoutTimers.get(redemptionId).cancel(false);
            redemptionTimeoutTimers.remove(redemptionId);
        }
        if (redemptionListener != null) {
            redemptionListener.sendComplete(isCompleted, redemptionId, mTransaction);
        } else {
            Logger.e("redemptionIsCompleted is not Registered");
        }
    }

    public void refreshLoyalty() {
        if (sContext == null) {
            return;
        }
        // Asks for the start config again using the state set up by initialize.
        mStartConfigCallback.requestStart();
    }

    public void registerListener(com.syrira.syriraSDK.api.QueryListener listener) {
        // Registers with a null client id.
        mFlushLayer.registerListener(null, listener);
    }

    public void registerListener(String clientId, com.syrira.syriraSDK.api.QueryListener listener) {
        mFlushLayer.registerListener(clientId, listener);
    }

    public void registerRedeemCallback(RedeemListener callResult) {
        this.callback = callResult;
    }

    public void registerRedemptionCallback(RedemptionStatusListener callback) {
        redemptionListener = callback;
    }

    public void removeStartListener() {
        mStartListener = null;
    }

    public synchronized void removeTag(final String tag) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(xnEventBuilder.buildRemoveTagEvent(tag), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * getLongPreference("install_ts") reads 0 when nothing is stored.
     */
    public void setInstallationTime() {
        // Keeps the first stored install time across later starts, since it is written only while
        // the value is still 0.
        if (sSessionHandler.getLongPreference("install_ts").longValue() == 0L) {
            sSessionHandler.saveLongPreference("install_ts", new Date().getTime());
        }
    }

    public Syrira setLOYOrientation(Orientation loyOrientationValue) {
        // Saves the orientation as its int type in session preferences; needs initialize to have
        // run.
        sSessionHandler.saveIntPreference("orientation", loyOrientationValue.getOrientationType());
        return this;
    }

    public Syrira setLanguage(Locale loc) {
        // A null locale falls back to the device default; only sLocale changes here.
        sLocale = loc == null ? Locale.getDefault() : loc;
        return this;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * A null listener is ignored, so this cannot clear one. The listener is passed to the start
     * callback when it exists and is told the current loyalty status at once, which is false
     * before initialize.
     */
    public void setLoyaltyListener(LoyaltyListener loyaltyListener) {
        if (loyaltyListener == null) {
            return;
        }
        mLoyaltyListener = loyaltyListener;
        if (mStartConfigCallback != null) {
            mStartConfigCallback.setLoyaltyListener(mLoyaltyListener);
        }
        if (sloyalty == null) {
            mLoyaltyListener.onLoyaltyStatusChanged(false);
            return;
        }
        mLoyaltyListener.onLoyaltyStatusChanged(sloyalty.isLoyaltyEnabled());
    }

    /**
     * A null listener is ignored. It is forwarded to the start callback and flush layer when they
     * exist, then told the current notification total, or 0 when loyalty or its notifications are
     * missing.
     */
    public void setNotificationListener(NotificationListener notificationListener) {
        if (notificationListener == null) {
            return;
        }
        mNotificationListener = notificationListener;
        if (mStartConfigCallback != null) {
            mStartConfigCallback.setNotificationListener(mNotificationListener);
        }
        if (mFlushLayer != null) {
            mFlushLayer.setNotificationListener(mNotificationListener);
        }
        if (sloyalty != null && sloyalty.getNotifications() != null) {
            mNotificationListener.onNotificationsChanged(sloyalty.getNotifications().getTotal());
        } else {
            mNotificationListener.onNotificationsChanged(0);
        }
    }

    /**
     * With no redeem callback registered nothing becomes pending and no timeout starts. Otherwise
     * the id is marked pending and its timeout is scheduled before the app's callback runs, so a
     * callback that completes at once finds the id to remove.
     */
    public void setRewardInProgress(LoyTransaction transaction) {
        if (callback != null) {
            mTransaction = transaction;
            Logger.i("Calling mother app callback with SKU :" + transaction.getRedeem().getReward().getRedeemable().getSku());
            pendingRedemptions.add(transaction.getRedeem().getRedemption().getId());
            scheduleRedemptionTimeout(transaction.getRedeem().getRedemption().getId());
            callback.redeemCallback(transaction.getRedeem().getReward().getRedeemable(),
                    transaction.getRedeem().getRedemption().getId(), transaction.getAmount());
        } else {
            Logger.e("redeemCallback is not Registered");
        }
    }

    public void setStartListener(StartListener listener) {
        if (listener == null) {
            return;
        }
        mStartListener = listener;
    }

    public void showLoyaltyView(String loyaltyViewClientId) {
        if (sContext == null) {
            return;
        }
        if (!Loyalty.getInstance().isLoyaltyEnabled()) {
            Logger.i("Loyalty for this device is not Enabled");
            return;
        }
        Loyalty.getInstance().getAnalytics().loyIconClickProgrammatically(loyaltyViewClientId);
        Intent intent = new Intent(sContext, MainMenuActivity.class);
        // NEW_TASK is needed because the activity is started from the application context;
        // SINGLE_TOP reuses the menu when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public synchronized Syrira startSession(Context context, String token, Locale loc, String user) {
        // Passes a null language map, so isRTL is left unchanged.
        return startSession(context, token, loc, user, null);
    }

    public synchronized Syrira startSession(Context context, String token, Locale loc, String user, HashMap<String, String> languageMap) {
        if (context == null) {
            throw new IllegalArgumentException("valid context is required");
        }
        if (token == null || token.length() == 0) {
            throw new IllegalArgumentException("valid appToken is required");
        }
        // Both a null locale and one whose string form is empty fall back to the device default.
        sLocale = loc == null || TextUtils.isEmpty(loc.toString()) ? Locale.getDefault() : loc;
        // Every call starts a new session id.
        sSessionId = UUID.randomUUID().toString();

        // Runs initialize on the shared instance, then resets the time counters so time from
        // before this start is not reported.
        instance.initialize(context, token, user, languageMap);

        sOnResumeTime = SystemClock.elapsedRealtime();
        sTime = 0;

        // Logs the environment URL, version and code at startup.
        Logger.i("Environment: " + Syrira.getNetworkRequest().baseUrl + " -- Version: " + "3.7.6" + " -- Code :" + 30);
        Logger.i("Starting session...");
        Logger.d("Initialization timestamp: " + String.valueOf(System.currentTimeMillis()));

        return this;
    }

    public synchronized void statusUpdateScratchRequest(final String scratchId, final String status, final com.syrira.syriraSDK.api.QueryListener listener) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is keyed by the message's clientId in transmitMessage so the reply
                // can reach it.
                transmitMessage(xnEventBuilder.buildScratchStatusEvent(scratchId, status), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    @Deprecated
    public synchronized void trackAction(String action) {
        // Sends the action with no payload.
        trackAction(action, null);
    }

    public synchronized void trackAction(final String action, final Object payload) {
        if (sContext == null) {
            return;
        }

        // An empty or null action is dropped before anything is queued.
        if (TextUtils.isEmpty(action)) {
            Logger.d("Action is empty");
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking INAPP_ACTION *******");

                transmitMessage(xnEventBuilder.buildTrackActionEvent(action, payload), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Passes both balances and the currency to the event builder without checking them.
     */
    public void trackBalance(final String type, final long previous, final long current, final String currency) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking BALANCE *******");

                transmitMessage(xnEventBuilder.buildTrackBalanceEvent(type, previous, current, currency), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackFirstRun() {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before transmitMessage runs, so a first run dropped for lack
                // of a syrira_id is not sent again.
                if (firstRunChecker()) {
                    Logger.d("******* Tracking FIRST_RUN *******");

                    // A stored download timestamp is reused; otherwise the current time is stored
                    // and used.
                    String downloadTimestamp = sSessionHandler.getStringPreference("downloaded timestamp");
                    if (downloadTimestamp == null) {
                        downloadTimestamp = String.valueOf(System.currentTimeMillis());
                        sSessionHandler.saveStringPreference("downloaded timestamp", downloadTimestamp);
                    }
                    String firstRunTimestamp = String.valueOf(System.currentTimeMillis());

                    Logger.d("Download TimeStamp: " + String.valueOf(downloadTimestamp));
                    Logger.d("First run Timestamp: " + String.valueOf(firstRunTimestamp));

                    JSONObject firstRun = xnEventBuilder.buildTrackFirstRunEvent(downloadTimestamp, firstRunTimestamp);
                    sSessionHandler.saveBooleanPreference("is xanadu app first launched", false);
                    transmitMessage(firstRun, null);
                    if (latch != null) {
                        latch.countDown();
                    }

                } else {
                    Logger.d("FIRST_RUN already tracked. No FIRST_RUN is stored.");
                }
            }
        });
    }

    public synchronized void trackKVP(String key, String value) {
        if (sContext == null) {
            return;
        }

        // Pairs with an empty key or value are ignored; a valid pair is wrapped in a one-entry
        // map.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        HashMap<String, String> kvpMap = new HashMap<>();
        kvpMap.put(key, value);
        trackKVP(kvpMap);
    }

    /**
     * Unlike the single-pair form, the map is not checked for empty entries.
     */
    public synchronized void trackKVP(final HashMap<String, String> kvpMap) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking KVP Event *******");

                transmitMessage(xnEventBuilder.buildKvpEvent(kvpMap), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public void trackLoyIconDisplay(String loyaltyIconClientId) {
        if (sContext == null) {
            return;
        }
        if (!Loyalty.getInstance().isLoyaltyEnabled()) {
            Logger.i("Loyalty for this device is not Enabled");
            return;
        }
        Loyalty.getInstance().getAnalytics().loyIconViewVisibleProgrammatically("EXTERNAL", loyaltyIconClientId);
    }

    public synchronized void trackOpen() {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // With no stored date the default 0 falls in 1970, so the first call always sends.
                Date lastdate = new Date(sSessionHandler.getLongPreference("last_open_date", 0L));
                Date date = new Date(System.currentTimeMillis());

                Calendar c1 = Calendar.getInstance();
                c1.setTime(lastdate);

                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);

                if (c1 == null || c2 == null) {
                    throw new IllegalArgumentException("The date must not be null");
                }

                // Compares era, year and day of year in the default time zone: 23:50 and 00:10 the
                // next day differ and send an open, while 08:00 and 22:00 on one day do not.
                boolean sameDay = (c1.get(Calendar.ERA) == c2.get(Calendar.ERA) &&
                        c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                        c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));

                if (!sameDay) {
                    Logger.d("******* Tracking OPEN *******");
                    sSessionHandler.saveLongPreference("last_open_date", System.currentTimeMillis());
                    transmitMessage(xnEventBuilder.buildTrackOpenEvent(), null);

                    if (latch != null) {
                        latch.countDown();
                    }
                }
            }
        });
    }

    public synchronized void trackPurchase(final double amount, final String currencyCode, final String orderId,
                                           final String sku, final String purchaseToken, final String packageName) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking PURCHASE *******");

                // Requires a non-zero amount and non-empty currency, order id, SKU and token;
                // packageName is not checked.
                if (amount != 0 &&
                        !TextUtils.isEmpty(currencyCode) &&
                        !TextUtils.isEmpty(orderId) &&
                        !TextUtils.isEmpty(sku) &&
                        !TextUtils.isEmpty(purchaseToken)) {

                    // The currency code is valid when it is one of the known currency values
                    boolean isValidCurrencyCode = SyriraUtils.isCurrencyCode(currencyCode);

                    if (isValidCurrencyCode) {
                        // Attaches the pricing center's SKU map data for this SKU to the event.
                        SkuMap mapSKUs = sPricingCenter.fetchPricingDpData(sku);

                        JSONObject purchase = xnEventBuilder.buildTrackPurchaseEvent(amount, currencyCode, orderId, sku,
                                purchaseToken, packageName, mapSKUs);

                        transmitMessage(purchase, null);
                    } else {
                        Logger.d("Currency code is not valid.");
                    }
                } else {
                    if (amount <= 0) {
                        Logger.d("Revenue should be a positive int value.");
                    }
                    if (TextUtils.isEmpty(currencyCode)) {
                        Logger.d("Currency code is empty.");
                    }
                    if (TextUtils.isEmpty(orderId)) {
                        Logger.d("Google order id is empty.");
                    }
                    if (TextUtils.isEmpty(sku)) {
                        Logger.d("ProductId(SKU id) is empty.");
                    }
                    if (TextUtils.isEmpty(purchaseToken)) {
                        Logger.d("PurchaseToken is empty.");
                    }
                }

                // Counted down on every path, including rejected purchases.
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackPurchaseIntent(final StoreItem item) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking PURCHASE INTENT Event *******");

                // An intent without a prior impression gets its own store session id.
                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = UUID.randomUUID().toString();
                }

                transmitMessage(xnEventBuilder.buildTrackPurchaseIntent(item, mStoreSessionId), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackStoreExit(final String storeName) {
        if (sContext == null) {
            return;
        }
        // Cleared right away so a later impression does not queue a second exit for this store.
        mStoreName = null;
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking STORE_EXIT Event *******");
                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = UUID.randomUUID().toString();
                }
                // Whole seconds since the impression task ran, truncated: an impression at 100,000
                // ms and an exit at 165,500 ms give 65.
                long storeStayDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - mStoreImpressionTimeStamp);

                transmitMessage(xnEventBuilder.buildTrackStoreExit(storeName, mStoreSessionId, storeStayDurationSeconds), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackStoreImpression(final String storeName, final List<StoreItem> items) {
        if (sContext == null) {
            return;
        }
        // An open store is closed first; since sPubQueue runs tasks in order, that exit runs
        // before this impression replaces the store session id and timestamp, so it uses the old
        // store's values.
        if (!TextUtils.isEmpty(mStoreName)) {
            trackStoreExit(mStoreName);
        }
        mStoreName = storeName;
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking STORE_IMPRESSION Event *******");
                mStoreSessionId = UUID.randomUUID().toString();
                mStoreImpressionTimeStamp = SystemClock.elapsedRealtime();
                transmitMessage(xnEventBuilder.buildTrackStoreImpression(storeName, items, mStoreSessionId), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackTime(final long timespent) {

        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking TIME_SPENT *******");
                Logger.d("Tracked time: " + String.valueOf(timespent));

                // The milliseconds are sent as a string.
                transmitMessage(xnEventBuilder.buildTrackTimeEvent(String.valueOf(timespent)), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackUserProfile(final HashMap<String, String> profile) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("******* Tracking USER PROFILE *******");

                // Checked again on the worker thread, since the task may run after the check made
                // when it was queued.
                if (sContext == null) {
                    return;
                }

                // A null or empty profile is logged and not sent; the latch is still counted down.
                if (profile == null || profile.isEmpty()) {
                    Logger.i("trackUserProfile payloadMap is empty");

                } else {
                    transmitMessage(xnEventBuilder.buildTrackUserProfileEvent(profile), null);
                }

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Messages are dropped when the SDK is locked or no syrira_id is known yet. Otherwise the
     * header, with a fresh UUID clientId, is merged in, the message is stored, the listener is
     * keyed by that clientId, and a flush is tried. JSON errors are only printed.
     */
    public void transmitMessage(JSONObject msg, com.syrira.syriraSDK.api.QueryListener listener) {
        if (lockSDK) {
            Logger.d("Syrira SDK is Locked for this User(no TrackEvents, no SendEvents)");
            return;
        }
        try {
            String wappId = sSessionHandler.getStringPreference("syrira_id");
            // Only a null id stops the event here; dumpEvents also treats an empty id as unset, so
            // such an event is saved but not flushed.
            if (wappId != null) {
                JSONObject header = getMessageHeader();
                final JSONObject fullMessage = xnEventBuilder.appendHeaderToMessage(header, msg);
                mDatabaseLayer.saveEvent(fullMessage);
                if (listener != null) {
                    // Registered after the event is saved and before the flush, so the listener is
                    // in place before the flush is tried.
                    registerListener(header.getString("clientId"), listener);
                }
                dumpEvents();
            } else {
                Logger.d("SyriraID is empty. Unable to save this event into the Database : " + String.valueOf(msg));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(String commandId) {
        if (mFlushLayer != null) {
            // Does nothing before initialize has created the flush layer.
            mFlushLayer.unregisterListener(commandId);
        }
    }

    public void unregisterRedeemCallBack() {
        if (callback != null) {
            callback = null;
        }
    }

    public void unregisterRedemptionCallback() {
        if (redemptionListener != null) {
            redemptionListener = null;
        }
    }

    public synchronized void viewDetailsRequest(final String itemId, final String itemType, final com.syrira.syriraSDK.api.QueryListener listener) {
        // Also returns early when no event builder exists yet.
        if (sContext == null || xnEventBuilder == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(xnEventBuilder.buildViewDetailsEvent(itemId, itemType), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void viewQuestDetailsRequest(final String questId, final int totalCompletedQuestReward, final com.syrira.syriraSDK.api.QueryListener listener) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Sends the quest id with the total completed quest reward; the reply goes to the
                // listener keyed by clientId.
                transmitMessage(xnEventBuilder.buildQuestDetailsEvent(questId, totalCompletedQuestReward), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void viewScratchRequest(final String scratchId, final com.syrira.syriraSDK.api.QueryListener listener) {
        if (sContext == null || xnEventBuilder == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is registered under the message's clientId in transmitMessage.
                transmitMessage(xnEventBuilder.buildScratchEvent(scratchId), listener);
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }
}
