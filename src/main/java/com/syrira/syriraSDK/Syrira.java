package com.syrira.syriraSDK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syrira.syriraSDK.a.c_2$8;
import com.syrira.syriraSDK.api.ApiCallback;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.b.c_2;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.utils.d_2;
import com.syrira.syriraSDK.utils.d_2$1;
import com.syrira.syriraSDK.utils.h_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide SDK facade: configuration and collaborators live in static fields, and the single
 * instance keeps the per-session state (queues, listeners, pending redemptions). Most public calls
 * return at once while sContext is null, that is, until startSession has run initialize at least
 * once.
 */
public class Syrira {
    public static boolean sInitialized = false;
    public static long sOnResumeTime;
    public static Context sContext;
    public static long sTime = 0;
    public static String sCountryCode;
    public static com.syrira.syriraSDK.h.a_2 sPricingCenter;
    public static a_2 sSessionHandler;
    public static a_2 sSkuMapHandler;
    public static c_2 mDatabaseLayer;
    public static com.syrira.syriraSDK.c.b_2 mFlushLayer;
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
    public static boolean lockSDK = false;
    public static String sCampaign;
    public static String sReferrer;

    protected static final ThreadGroup API_THREAD_GROUP = new ThreadGroup("wp_api");
    protected static final ThreadGroup OUTGOING_THREAD_GROUP =
            new ThreadGroup("wp_outgoing");
    public static com.syrira.syriraSDK.loyalty.a_2 sloyalty;
    private static boolean isRTL;
    private static Syrira instance = null;
    private static int sRedemptionTimeoutSeconds = 7;
    public CountDownLatch latch;
    protected ScheduledThreadPoolExecutor pool;
    protected ScheduledThreadPoolExecutor sPubQueue;
    private com.syrira.syriraSDK.api.c_2 redemptionListener;
    private List<String> pendingRedemptions;
    private Map<String, ScheduledFuture<?>> redemptionTimeoutTimers;
    private com.syrira.syriraSDK.utils.a_2 mAesHelper;
    private com.syrira.syriraSDK.j.a_2 xnEventBuilder;
    private String mStoreSessionId;
    private LoyaltyListener mLoyaltyListener;
    private NotificationListener mNotificationListener;
    private StartListener mStartListener;
    private boolean isUserNameChaged;
    private com.syrira.syriraSDK.i.a_2 mStartConfigCallback;
    private RedeemListener callback;
    private LoyTransaction mTransaction;
    private String mStoreName;
    private long mStoreImpressionTimeStamp;
    private b_2 syriraActivityMonitor;
    private d_2.a_2 googleAdvCallback = new d_2.a_2() {
        @Override
        public final void a() {
            setUsernameRequestStart();
        }
    };

    private Syrira() {
    }

    /**
     * True until trackFirstRun stores false under the same key, so FIRST_RUN is sent at most once
     * per install as long as the preferences survive.
     */
    private static boolean firstRunChecker() {
        return sSessionHandler.a_10("is xanadu app first launched", true);
    }

    /**
     * Lazily creates the singleton under the class lock. startSession calls initialize on this
     * same instance, so getInstance must run before startSession is used.
     */
    public static synchronized Syrira getInstance() {
        if (null == instance) {
            instance = new Syrira();
        }
        return instance;
    }

    /**
     * Returns false when the package lookup fails. A missing meta-data bundle is not caught here,
     * so a manifest with no meta-data at all would throw out of this method.
     */
    private boolean getMetaDataBoolean(Context context, String key) {
        boolean flag = false;
        try {
            flag = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static com.syrira.syriraSDK.f.b.b_2 getNetworkRequest() {
        com.syrira.syriraSDK.f.b.b_2 request = new com.syrira.syriraSDK.f.b.b_2();
        request.a_10 = "https://apps-sdk.example/sdk/";
        return request;
    }

    /**
     * Returns the stored value and then stores value+1. A fresh install returns 0, then 1, and so
     * on. The read and the write are not atomic, so two threads calling at once can get the same
     * number.
     */
    public static long getSequence() {
        long sequence = sSessionHandler.a("sequence", 0L);
        sSessionHandler.a_8("sequence", sequence + 1);
        return sequence;
    }

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo returns null).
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
     * Arms a one-shot timeout of sRedemptionTimeoutSeconds (7 s) on the single-thread sPubQueue.
     * If the id is still pending when it fires, the redemption is reported as failed.
     * redemptionIsCompleted cancels and drops the timer when an answer comes in first.
     */
    private void scheduleRedemptionTimeout(final String redemptionId) {

        redemptionTimeoutTimers.put(redemptionId, sPubQueue.schedule(new Runnable() {
            @Override
            public final void run() {
                if (pendingRedemptions.contains(redemptionId)) {
                    redemptionIsCompleted(false, redemptionId);
                }
            }
        }, sRedemptionTimeoutSeconds, TimeUnit.SECONDS));
    }

    /**
     * Marks the user as changed only when an earlier, non-anonymous name differs from the new one.
     * Moving from "wp_anonymous" to a real name does not count as a change. The flag is used by
     * setUsernameRequestStart.
     */
    @Deprecated
    private Syrira setUserName(String user, String oldUser) {
        if (!user.equals(oldUser) && !oldUser.equals("wp_anonymous")) {
            isUserNameChaged = true;
        }

        sSessionHandler.a_9("username", user);
        sUserName = user;

        return this;
    }

    /**
     * Passes a pending user change to the start-config request once, then clears it so later start
     * requests do not repeat it.
     */
    private void setUsernameRequestStart() {
        if (isUserNameChaged) {
            mStartConfigCallback.a_15 = isUserNameChaged;
            isUserNameChaged = false;
        }
        mStartConfigCallback.a();
    }

    /**
     * All track/transmit calls follow the same pattern. They return silently before
     * initialization, run in order on the single sPubQueue thread, and count down the optional
     * latch once the message is queued, so tests can wait on it.
     */
    public synchronized void addTag(final String tag) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking ADD TAG EVENT *******");

                transmitMessage(com.syrira.syriraSDK.j.a_2.b(tag), null);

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
        if (pool != null && pool.isShutdown()) {
            return;
        }
        if (!Syrira.sInitialized) {
            return;
        }
        com.syrira.syriraSDK.c.b_2 layer = Syrira.mFlushLayer;
        String syriraId = sSessionHandler.a_6("syrira_id");
        if (TextUtils.isEmpty(syriraId)) {
            com.syrira.syriraSDK.e.a_2.a("** Syrira Id has not been set yet, will not flush events. **");
            return;
        }
        layer.a_12.execute(new com.syrira.syriraSDK.c.b_2$1(layer));
    }

    /**
     * Unlike trackOpen, this sends OPEN without the once-per-calendar-day check, while still
     * updating last_open_date.
     */
    public synchronized void forceTrackOpen() {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking OPEN *******");
                sSessionHandler.a_7("last_open_date");
                transmitMessage(com.syrira.syriraSDK.j.a_2.a(), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public String getLanguage() {
        return com.syrira.syriraSDK.loyalty.a_2.a().a_6();
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public synchronized void getLoyalty(final String assetLevel, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("assetLevel", assetLevel);
                com.syrira.syriraSDK.f.b_2 loyaltyApi = new com.syrira.syriraSDK.f.b_2(listener);
                loyaltyApi.a(params);
            }
        });
    }

    public JSONObject getMessageHeader() {
        JSONObject headers = com.syrira.syriraSDK.j.a_2.a(sUserName,
                sSessionHandler.a_6("syrira_id"),
                sSessionHandler.a_6("app token"),
                sPackageName, getSdkVersion(),
                sTimezone, sAppVersion,
                UUID.randomUUID().toString(), sSessionHandler.a_6("device_id"),
                sSessionId);
        return headers;
    }

    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    public void getPurchaseStatus(String sku, ApiCallback callback) {
        com.syrira.syriraSDK.api.a_2.a(sku, callback);
    }

    public String getSdkVersion() {
        return "3.7.6";
    }

    /**
     * Returns the mapped SKU only when a mapping exists and the pricing center accepts it. In
     * every other case, including before initialization, it returns the input SKU unchanged.
     * Either way a SKU-request event is handed to the pricing center's layer first.
     */
    public synchronized String getSku(String s) {
        String sku = null;
        if (sContext == null || sPricingCenter == null) {
            com.syrira.syriraSDK.e.a_2.b("Context is null");
            return s;
        }

        com.syrira.syriraSDK.h.a_2 pricingCenter = sPricingCenter;
        sku = sSkuMapHandler.a(s, null);
        JSONObject payload = com.syrira.syriraSDK.j.a_2.e(s);
        JSONObject eventHeader = Syrira.getInstance().getMessageHeader();
        payload = com.syrira.syriraSDK.j.a_2.a(eventHeader, payload);
        pricingCenter.a.a(payload);

        if (sku != null) {
            com.syrira.syriraSDK.h.b.a_2 skuData = com.syrira.syriraSDK.h.b.b_2.a(s, sku);
            com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7, "fetchSku skuData: " + String.valueOf(sku));

            if (pricingCenter.a_6(skuData)) {
                com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7, "fetchSku return mapSku: " + skuData.b);
                return skuData.b;
            } else {
                pricingCenter.a(skuData);
                com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7, "fetchSku return originalsku: " + String.valueOf(s));
                return s;
            }
        }
        com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7, "fetchSku return originalsku: " + String.valueOf(s));
        return s;
    }

    public com.syrira.syriraSDK.i.a_2 getStartConfigCallback() {
        return mStartConfigCallback;
    }

    public StartListener getStartListener() {
        return mStartListener;
    }

    /**
     * The asset path is passed through unchanged; a missing or bad font asset gives null instead
     * of an exception.
     */
    public Typeface getTypeface(String str) {
        try {
            return Typeface.createFromAsset(sContext.getAssets(), String.format("%s", str));
        } catch (RuntimeException e) {
            com.syrira.syriraSDK.e.a_2.c("Error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds every collaborator in dependency order: preferences-backed handlers first, then the
     * database and flush layer, which share sPubQueue, then pricing and loyalty, which read them.
     * Reordering would hand null handlers to the later objects. It runs on every startSession and
     * replaces the queues and collaborators each time.
     */
    protected void initialize(Context context, String token, String user, HashMap<String, String> languageMap) {
        sPackageName = context.getPackageName();

        // The activity monitor is a process-wide singleton, so its lifecycle registration happens
        // only once.
        if (b_2.a == null) {
            b_2.a = new b_2();
            b_2.a.a(context);
        }
        syriraActivityMonitor = b_2.a;

        mAesHelper = new com.syrira.syriraSDK.utils.a_2(sPackageName);

        // The time-spent callback is registered only on the first initialization
        if (sContext == null) {
            syriraActivityMonitor.a(new b_2.a_2() {
                @Override
                public void a() {
                    sOnResumeTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void b() {
                    // Time between resume and pause is added up across pauses. It is sent and
                    // reset only once the total passes 15000 ms. For example, pauses after 9 s and
                    // then 8 s send 17000 on the second pause. Every pause also tries a flush.
                    long Temp_Time_Spent = SystemClock.elapsedRealtime() - sOnResumeTime;
                    sTime += Temp_Time_Spent;
                    if (sTime > 15000) {
                        trackTime(sTime);
                        sTime = 0;
                    } else {
                        com.syrira.syriraSDK.e.a_2.b("Tracked time: " + String.valueOf(sTime));
                        com.syrira.syriraSDK.e.a_2.b("Tracked time is less than 15 seconds so isn't written to database");
                    }
                    dumpEvents();
                }
            });
        }

        // get debug mode
        sContext = context.getApplicationContext();

        com.syrira.syriraSDK.e.a_2.a = getMetaDataBoolean(sContext, "syrira_debug");

        redemptionTimeoutTimers = new HashMap<>();
        pendingRedemptions = new ArrayList<>();
        // One thread keeps all event work strictly in call order. The remove-on-cancel policy
        // exists only from API 21, so older devices keep cancelled redemption timers in the queue
        // until they expire.
        sPubQueue = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(API_THREAD_GROUP, r);
            }
        });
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
        com.syrira.syriraSDK.g.a_2 prefs = new com.syrira.syriraSDK.g.a_2(sContext, sPackageName + ".xnd_sdk_prefs", mAesHelper);
        sSessionHandler = new a_2(prefs);
        com.syrira.syriraSDK.g.b_2 skuMapPrefs = new com.syrira.syriraSDK.g.b_2(sContext, sPackageName + ".xnd_sdk_map_prefs", mAesHelper);
        sSkuMapHandler = new a_2(skuMapPrefs);

        com.syrira.syriraSDK.utils.c_2 locationController = new com.syrira.syriraSDK.utils.c_2(context);
        // "ZZ" is used when no locale is available. Coordinates fall back to 0.0/0.0 when no
        // location is known.
        sCountryCode = locationController.a() != null ? locationController.a().getCountry() : "ZZ";
        Location location = new Location("");
        double longitude = locationController.a == null ? 0.0 : locationController.a.getLongitude();
        double latitude = locationController.a == null ? 0.0 : locationController.a.getLatitude();
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        sLocation = location;

        mDatabaseLayer = new com.syrira.syriraSDK.b.b_2(context, mAesHelper);
        mFlushLayer = new com.syrira.syriraSDK.c.b_2();
        mStartConfigCallback = new com.syrira.syriraSDK.i.a_2(mDatabaseLayer, sSessionHandler, sLocale, mFlushLayer);
        mFlushLayer.a_11 = mStartConfigCallback;
        mFlushLayer.a_9 = mDatabaseLayer;
        mFlushLayer.a_12 = sPubQueue;
        // Copies the start listener as it is now. A listener set after initialize reaches the
        // flush layer only through a later initialize.
        mFlushLayer.a_8 = mStartListener;
        mFlushLayer.a_10 = new com.syrira.syriraSDK.c.a_2();
        mFlushLayer.a_13 = new Semaphore(1, true);
        sPricingCenter = new com.syrira.syriraSDK.h.a_2();
        sPricingCenter.a = mDatabaseLayer;
        sPricingCenter.a_6 = new com.syrira.syriraSDK.j.a_2();
        xnEventBuilder = new com.syrira.syriraSDK.j.a_2();
        sloyalty = com.syrira.syriraSDK.loyalty.a_2.a();
        sloyalty.a_9 = sSessionHandler;
        sloyalty.a_16.a = sSessionHandler;
        com.syrira.syriraSDK.a.c_2 loyaltyController = sloyalty.a_16;
        // The loyalty singleton may already be enabled from an earlier state, in which case its
        // controller is kicked off on its own executor.
        if (com.syrira.syriraSDK.loyalty.a_2.a().b_7) {
            loyaltyController.a_8.execute(new c_2$8(loyaltyController));
        }

        try {
            // The default is an empty string, which new JSONObject rejects, so on first run the
            // strings map keeps its previous value.
            String restoredString = sSessionHandler.a("local_strings_map", "");
            sloyalty.a_12 = new JSONObject(restoredString);
        } catch (JSONException e) { /* continue */ }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sloyalty.c = metrics.widthPixels;
        sloyalty.d = metrics.heightPixels;
        sloyalty.b = metrics.densityDpi;
        sloyalty.a_6 = metrics.density;

        if (mStartListener != null) {
            mStartConfigCallback.a_7 = mStartListener;
        }

        if (languageMap != null) {
            mStartConfigCallback.a_8 = languageMap;
            // RTL is true only for a value that parses as "true", ignoring case. A missing key
            // gives false.
            isRTL = Boolean.parseBoolean(languageMap.get("RTL"));
        }

        com.syrira.syriraSDK.utils.d_2 adIDResult = new com.syrira.syriraSDK.utils.d_2(context, googleAdvCallback, sSessionHandler);
        // Must run after sSessionHandler exists; it records the install time only when none is
        // stored yet (0).
        setInstallationTime();

        sSessionHandler.a_9("app token", token.trim());
        sReferrer = sSessionHandler.a_6("referrer");
        sTimezone = TimeZone.getDefault().getID();

        // An empty user keeps the stored name, or "wp_anonymous" if none is stored.
        if (TextUtils.isEmpty(user)) {
            sUserName = sSessionHandler.a("username", "wp_anonymous");
        } else {
            setUserName(user, sSessionHandler.a("username", "wp_anonymous"));
        }

        // Carrier Info
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getSimOperator();
        String subscriberName = manager.getNetworkOperator();
        String networkinternetName = manager.getNetworkOperatorName();

        String carrier = null;
        if (!TextUtils.isEmpty(carrierName)) {
            // Operator codes are split after the first three digits, for example "310260" becomes
            // "310-260". A code shorter than 3 characters would throw here. The operator name is
            // used only as a last fallback, with line breaks and commas removed.
            carrier = carrierName.substring(0, 3) + "-" + carrierName.substring(3);
        } else if (!TextUtils.isEmpty(subscriberName)) {
            carrier = subscriberName.substring(0, 3) + "-" + subscriberName.substring(3);
        } else if (!TextUtils.isEmpty(networkinternetName)) {
            carrier = networkinternetName.replaceAll("\\r|\\n|\\,", "");
        }
        sCarrier = carrier;

        sLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sAppVersion = h_2.a(context);
        sSdkVersion = getSdkVersion();
        sUserAgent = "SyriraSDK" + "-" + String.format("%s/Android/%s", "3.7.6", "3.7.6");

        // With a stored device_id the start request goes out at once. Otherwise the advertising-id
        // lookup runs on its own thread, and its callback (googleAdvCallback) sends the start
        // request afterwards.
        boolean needConfigFlag = sSessionHandler.a_6("device_id") != null;
        if (needConfigFlag) {
            setUsernameRequestStart();
        } else {
            Thread adIdThread = new Thread(new d_2$1(adIDResult));
            adIdThread.start();
        }
    }

    public boolean isUserInControlGroup() {

        if (instance == null || sContext == null) {
            return false;
        }
        return sSessionHandler.a_10("control_group", false);
    }

    public boolean isUserInPricingControlGroup() {
        if (instance == null || sContext == null) {
            return false;
        }
        return sSessionHandler.a_10("pricing_control_group", false);
    }

    @Deprecated
    public void onPause() {
        if (sContext == null) {
            return;
        }

        dumpEvents();
    }

    public void onRestart() {
        trackOpen();
    }

    public void onResume() {
        sOnResumeTime = SystemClock.elapsedRealtime();
    }

    public synchronized void queryPointsForEvent(final String action, final Object payload, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            com.syrira.syriraSDK.e.a_2.b("Action is empty");
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking QUERY EVENT *******");

                transmitMessage(com.syrira.syriraSDK.j.a_2.b(action, payload), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Safe to call with an unknown id. The timer is cancelled without interrupting a running task,
     * and the listener always receives the last transaction set by setRewardInProgress, not one
     * matched to this id.
     */
    public void redemptionIsCompleted(boolean isCompleted, String redemptionId) {
        com.syrira.syriraSDK.e.a_2.a("Redemption is Completed :" + String.valueOf(isCompleted));
        pendingRedemptions.remove(redemptionId);
        if (redemptionTimeoutTimers.containsKey(redemptionId)) {
            redemptionTimeoutTimers.get(redemptionId).cancel(false);
            redemptionTimeoutTimers.remove(redemptionId);
        }
        if (redemptionListener != null) {
            redemptionListener.a(isCompleted, redemptionId, mTransaction);
        } else {
            com.syrira.syriraSDK.e.a_2.c("redemptionIsCompleted is not Registered");
        }
    }

    public void refreshLoyalty() {
        if (sContext == null) {
            return;
        }
        mStartConfigCallback.a();
    }

    public void registerListener(com.syrira.syriraSDK.api.b_2 listener) {
        mFlushLayer.a(null, listener);
    }

    public void registerListener(String clientId, com.syrira.syriraSDK.api.b_2 listener) {
        mFlushLayer.a(clientId, listener);
    }

    public void registerRedeemCallback(RedeemListener callResult) {
        this.callback = callResult;
    }

    public void registerRedemptionCallback(com.syrira.syriraSDK.api.c_2 callback) {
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
                transmitMessage(com.syrira.syriraSDK.j.a_2.c(tag), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * a("install_ts") must return a non-null Long here, or this throws.
     */
    public void setInstallationTime() {
        if (sSessionHandler.a("install_ts").longValue() == 0L) {
            sSessionHandler.a_8("install_ts", new Date().getTime());
        }
    }

    public Syrira setLOYOrientation(Orientation loyOrientationValue) {
        SharedPreferences.Editor editor = sSessionHandler.a.edit();
        editor.putInt("orientation", loyOrientationValue.getOrientationType());
        editor.apply();
        return this;
    }

    public Syrira setLanguage(Locale loc) {
        sLocale = loc == null ? Locale.getDefault() : loc;
        return this;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * Null is ignored. The new listener is copied into whichever collaborators exist and gets the
     * current loyalty status at once: false before loyalty exists.
     */
    public void setLoyaltyListener(LoyaltyListener loyaltyListener) {
        if (loyaltyListener == null) {
            return;
        }
        mLoyaltyListener = loyaltyListener;
        if (mStartConfigCallback != null) {
            mStartConfigCallback.a = mLoyaltyListener;
        }
        if (mFlushLayer != null) {
            mFlushLayer.a_6 = mLoyaltyListener;
        }
        if (sloyalty == null) {
            mLoyaltyListener.onLoyaltyStatusChanged(false);
            return;
        }
        mLoyaltyListener.onLoyaltyStatusChanged(sloyalty.a_13);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        if (notificationListener == null) {
            return;
        }
        mNotificationListener = notificationListener;
        if (mStartConfigCallback != null) {
            mStartConfigCallback.a_6 = mNotificationListener;
        }
        if (mFlushLayer != null) {
            mFlushLayer.a_7 = mNotificationListener;
        }
        if (sloyalty != null && sloyalty.a_10 != null) {
            mNotificationListener.onNotificationsChanged(sloyalty.a_10.getTotal());
        } else {
            mNotificationListener.onNotificationsChanged(0);
        }
    }

    /**
     * Only one transaction is held at a time, so a second reward in progress replaces mTransaction
     * for the earlier id too. The redemption is marked pending and its timeout is armed before the
     * host callback runs, so a completion sent from inside the callback finds both.
     */
    public void setRewardInProgress(LoyTransaction transaction) {
        if (callback != null) {
            mTransaction = transaction;
            com.syrira.syriraSDK.e.a_2.a("Calling mother app callback with SKU :" + transaction.getRedeem().getReward().getRedeemable().getSku());
            pendingRedemptions.add(transaction.getRedeem().getRedemption().getId());
            scheduleRedemptionTimeout(transaction.getRedeem().getRedemption().getId());
            callback.redeemCallback(transaction.getRedeem().getReward().getRedeemable(),
                    transaction.getRedeem().getRedemption().getId(), transaction.getAmount());
        } else {
            com.syrira.syriraSDK.e.a_2.c("redeemCallback is not Registered");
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
        if (!com.syrira.syriraSDK.loyalty.a_2.a().a_13) {
            com.syrira.syriraSDK.e.a_2.a("Loyalty for this device is not Enabled");
            return;
        }
        com.syrira.syriraSDK.loyalty.a_2.a().a_16.d(loyaltyViewClientId);
        Intent intent = new Intent(sContext, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public synchronized Syrira startSession(Context context, String token, Locale loc, String user) {
        return startSession(context, token, loc, user, null);
    }

    /**
     * Rejects a null context or an empty token. A null or empty-named locale falls back to the
     * device default. Every call starts a new session id and resets the time accumulator after
     * initialization.
     */
    public synchronized Syrira startSession(Context context, String token, Locale loc, String user, HashMap<String, String> languageMap) {
        if (context == null) {
            throw new IllegalArgumentException("valid context is required");
        }
        if (token == null || token.length() == 0) {
            throw new IllegalArgumentException("valid appToken is required");
        }
        sLocale = loc == null || TextUtils.isEmpty(loc.toString()) ? Locale.getDefault() : loc;
        sSessionId = UUID.randomUUID().toString();

        // Uses the static instance, not this, so the instance must come from getInstance.
        instance.initialize(context, token, user, languageMap);

        sOnResumeTime = SystemClock.elapsedRealtime();
        sTime = 0;

        com.syrira.syriraSDK.e.a_2.a("Environment: " + Syrira.getNetworkRequest().a_10 + " -- Version: " + "3.7.6" + " -- Code :" + 30);
        com.syrira.syriraSDK.e.a_2.a("Starting session...");
        com.syrira.syriraSDK.e.a_2.b("Initialization timestamp: " + String.valueOf(System.currentTimeMillis()));

        return this;
    }

    public synchronized void statusUpdateScratchRequest(final String scratchId, final String status, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(com.syrira.syriraSDK.j.a_2.a(scratchId, status), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    @Deprecated
    public synchronized void trackAction(String action) {
        trackAction(action, null);
    }

    public synchronized void trackAction(final String action, final Object payload) {
        if (sContext == null) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            com.syrira.syriraSDK.e.a_2.b("Action is empty");
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking INAPP_ACTION *******");

                transmitMessage(com.syrira.syriraSDK.j.a_2.a(action, payload), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public void trackBalance(final String type, final long previous, final long current, final String currency) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking BALANCE *******");

                transmitMessage(com.syrira.syriraSDK.j.a_2.a(type, previous, current, currency), null);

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
                if (firstRunChecker()) {
                    com.syrira.syriraSDK.e.a_2.b("******* Tracking FIRST_RUN *******");

                    String downloadTimestamp = sSessionHandler.a_6("downloaded timestamp");
                    if (downloadTimestamp == null) {
                        downloadTimestamp = String.valueOf(System.currentTimeMillis());
                        sSessionHandler.a_9("downloaded timestamp", downloadTimestamp);
                    }
                    String firstRunTimestamp = String.valueOf(System.currentTimeMillis());

                    com.syrira.syriraSDK.e.a_2.b("Download TimeStamp: " + String.valueOf(downloadTimestamp));
                    com.syrira.syriraSDK.e.a_2.b("First run Timestamp: " + String.valueOf(firstRunTimestamp));

                    JSONObject firstRun = com.syrira.syriraSDK.j.a_2.c(downloadTimestamp, firstRunTimestamp);
                    sSessionHandler.a("is xanadu app first launched", false);
                    transmitMessage(firstRun, null);
                    if (latch != null) {
                        latch.countDown();
                    }

                } else {
                    com.syrira.syriraSDK.e.a_2.b("FIRST_RUN already tracked. No FIRST_RUN is stored.");
                }
            }
        });
    }

    /**
     * Empty keys or values are dropped without any event.
     */
    public synchronized void trackKVP(String key, String value) {
        if (sContext == null) {
            return;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        HashMap<String, String> kvpMap = new HashMap<>();
        kvpMap.put(key, value);
        trackKVP(kvpMap);
    }

    public synchronized void trackKVP(final HashMap<String, String> kvpMap) {
        if (sContext == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking KVP Event *******");

                transmitMessage(com.syrira.syriraSDK.j.a_2.a(com.syrira.syriraSDK.d.b_2.a(kvpMap), "WP_TRACK_KVP_COMMAND"), null);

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
        if (!com.syrira.syriraSDK.loyalty.a_2.a().a_13) {
            com.syrira.syriraSDK.e.a_2.a("Loyalty for this device is not Enabled");
            return;
        }
        com.syrira.syriraSDK.loyalty.a_2.a().a_16.a("EXTERNAL", loyaltyIconClientId);
    }

    /**
     * OPEN is sent at most once per calendar day in the device's default calendar. A missing
     * last_open_date reads as 0, the epoch, so the first call always sends.
     */
    public synchronized void trackOpen() {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                Date lastdate = new Date(sSessionHandler.a.getLong("last_open_date", 0L));
                Date date = new Date(System.currentTimeMillis());

                Calendar c1 = Calendar.getInstance();
                c1.setTime(lastdate);

                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);

                if (c1 == null || c2 == null) {
                    throw new IllegalArgumentException("The date must not be null");
                }

                boolean sameDay = (c1.get(Calendar.ERA) == c2.get(Calendar.ERA) &&
                        c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                        c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));

                if (!sameDay) {
                    com.syrira.syriraSDK.e.a_2.b("******* Tracking OPEN *******");
                    sSessionHandler.a_7("last_open_date");
                    transmitMessage(com.syrira.syriraSDK.j.a_2.a(), null);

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
                com.syrira.syriraSDK.e.a_2.b("******* Tracking PURCHASE *******");

                // Any missing field, or an amount of 0, drops the purchase with log lines only. A
                // negative amount passes this check.
                if (amount != 0 &&
                        !TextUtils.isEmpty(currencyCode) &&
                        !TextUtils.isEmpty(orderId) &&
                        !TextUtils.isEmpty(sku) &&
                        !TextUtils.isEmpty(purchaseToken)) {

                    // The currency code is valid when it is one of the known currency values
                    boolean isValidCurrencyCode = false;
                    // A currency counts as valid only when it equals one of the map's values; keys
                    // are ignored.
                    Map<String, String> currencies = h_2.a();
                    for (String currencyKey : currencies.keySet()) {
                        if (currencies.get(currencyKey).equals(currencyCode)) {
                            isValidCurrencyCode = true;
                            break;
                        }
                    }

                    if (isValidCurrencyCode) {
                        com.syrira.syriraSDK.h.a_2 pricingCenter = sPricingCenter;

                        com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7, "fetch DPT id: " + String.valueOf(sku));
                        com.syrira.syriraSDK.h.b.a_2 mapSKUs = null;
                        // Attaches the first active SKU mapping whose mapped SKU equals the
                        // purchased one. With no match an empty mapping is sent.
                        Iterator iterator = Syrira.sSkuMapHandler.a().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String skuValue = entry.getValue().toString();
                            com.syrira.syriraSDK.h.b.a_2 candidate = com.syrira.syriraSDK.h.b.b_2.a((String) entry.getKey(), skuValue);

                            if (candidate.b.equals(sku) && candidate.g.equals("active")) {
                                mapSKUs = candidate;
                                com.syrira.syriraSDK.e.a_2.a(pricingCenter.a_7 + "fetch DPT id found: " + mapSKUs.c);
                                break;
                            }
                        }
                        if (mapSKUs == null) {
                            mapSKUs = new com.syrira.syriraSDK.h.b.a_2();
                        }

                        JSONObject purchase = com.syrira.syriraSDK.j.a_2.a(amount, currencyCode, orderId, sku,
                                purchaseToken, packageName, mapSKUs);

                        transmitMessage(purchase, null);
                    } else {
                        com.syrira.syriraSDK.e.a_2.b("Currency code is not valid.");
                    }
                } else {
                    if (amount <= 0) {
                        com.syrira.syriraSDK.e.a_2.b("Revenue should be a positive int value.");
                    }
                    if (TextUtils.isEmpty(currencyCode)) {
                        com.syrira.syriraSDK.e.a_2.b("Currency code is empty.");
                    }
                    if (TextUtils.isEmpty(orderId)) {
                        com.syrira.syriraSDK.e.a_2.b("Google order id is empty.");
                    }
                    if (TextUtils.isEmpty(sku)) {
                        com.syrira.syriraSDK.e.a_2.b("ProductId(SKU id) is empty.");
                    }
                    if (TextUtils.isEmpty(purchaseToken)) {
                        com.syrira.syriraSDK.e.a_2.b("PurchaseToken is empty.");
                    }
                }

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
                com.syrira.syriraSDK.e.a_2.b("******* Tracking PURCHASE INTENT Event *******");

                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = UUID.randomUUID().toString();
                }

                transmitMessage(com.syrira.syriraSDK.j.a_2.a(item, mStoreSessionId), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * mStoreName is cleared at call time, not on the queue, so a following impression does not
     * send a second exit. The duration is whole seconds since the last impression started. Without
     * an impression it counts from boot.
     */
    public synchronized void trackStoreExit(final String storeName) {
        if (sContext == null) {
            return;
        }
        mStoreName = null;
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking STORE_EXIT Event *******");
                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = UUID.randomUUID().toString();
                }
                long storeStayDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - mStoreImpressionTimeStamp);

                transmitMessage(com.syrira.syriraSDK.j.a_2.a(storeName, mStoreSessionId, storeStayDurationSeconds), null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * An open store is exited first; that exit is queued ahead of the new impression, so the order
     * is preserved. Each impression starts a new store session id that later intent and exit
     * events reuse.
     */
    public synchronized void trackStoreImpression(final String storeName, final List<StoreItem> items) {
        if (sContext == null) {
            return;
        }
        if (!TextUtils.isEmpty(mStoreName)) {
            trackStoreExit(mStoreName);
        }
        mStoreName = storeName;
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                com.syrira.syriraSDK.e.a_2.b("******* Tracking STORE_IMPRESSION Event *******");
                mStoreSessionId = UUID.randomUUID().toString();
                mStoreImpressionTimeStamp = SystemClock.elapsedRealtime();
                transmitMessage(com.syrira.syriraSDK.j.a_2.a(storeName, items, mStoreSessionId), null);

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
                com.syrira.syriraSDK.e.a_2.b("******* Tracking TIME_SPENT *******");
                com.syrira.syriraSDK.e.a_2.b("Tracked time: " + String.valueOf(timespent));

                transmitMessage(com.syrira.syriraSDK.j.a_2.d(String.valueOf(timespent)), null);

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
                com.syrira.syriraSDK.e.a_2.b("******* Tracking USER PROFILE *******");

                if (sContext == null) {
                    return;
                }

                if (profile == null || profile.isEmpty()) {
                    com.syrira.syriraSDK.e.a_2.a("trackUserProfile payloadMap is empty");

                } else {
                    transmitMessage(com.syrira.syriraSDK.j.a_2.a(com.syrira.syriraSDK.d.b_2.a(profile), "WP_USER_PROFILE_EVENT"), null);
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
    public void transmitMessage(JSONObject msg, com.syrira.syriraSDK.api.b_2 listener) {
        if (lockSDK) {
            com.syrira.syriraSDK.e.a_2.b("Syrira SDK is Locked for this User(no TrackEvents, no SendEvents)");
            return;
        }
        try {
            String wappId = sSessionHandler.a_6("syrira_id");
            if (wappId != null) {
                JSONObject header = getMessageHeader();
                final JSONObject fullMessage = com.syrira.syriraSDK.j.a_2.a(header, msg);
                mDatabaseLayer.a(fullMessage);
                if (listener != null) {
                    registerListener(header.getString("clientId"), listener);
                }
                dumpEvents();
            } else {
                com.syrira.syriraSDK.e.a_2.b("SyriraID is empty. Unable to save this event into the Database : " + String.valueOf(msg));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(String commandId) {
        if (mFlushLayer.a_10 != null) {
            mFlushLayer.a_10.a(commandId);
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

    public synchronized void viewDetailsRequest(final String itemId, final String itemType, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null || xnEventBuilder == null) {
            return;
        }
        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(com.syrira.syriraSDK.j.a_2.b(itemId, itemType), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void viewQuestDetailsRequest(final String questId, final int totalCompletedQuestReward, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(com.syrira.syriraSDK.j.a_2.a(questId, totalCompletedQuestReward), listener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void viewScratchRequest(final String scratchId, final com.syrira.syriraSDK.api.b_2 listener) {
        if (sContext == null || xnEventBuilder == null) {
            return;
        }

        sPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                transmitMessage(com.syrira.syriraSDK.j.a_2.a_6(scratchId), listener);
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }
}
