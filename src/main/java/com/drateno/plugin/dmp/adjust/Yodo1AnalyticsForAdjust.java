/*
 * Connects the host SDK's analytics adapter hooks to the Adjust SDK. On application create,
 * initAdjust builds an AdjustConfig and starts Adjust through checkPrivacyToStart, either at once
 * or, on Google Play-like channels, only when a stored tracking flag allows it; setPrivacy later
 * refreshes that flag. Custom events and purchases become Adjust events. Their tokens come from
 * the AdjustTokenUtils table loaded in onActivityCreate, with a "Token" parameter as fallback. A
 * purchase can arrive through both onValidateInAppPurchase and onPurchase, and lastOrderId links
 * the two so one order is tracked once. Splash intents are parsed for deep link data, and ad
 * revenue within a narrow range is sent as well.
 */
package com.drateno.plugin.dmp.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.bridge.api.Yodo1GameUtils;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMP：Adjust
 * 1、支持事件上报
 * 2、支持正常支付统计
 * 3、支持GooglePlay订单验证统计支付数据;
 * 4、广告收益统计
 */
public class Yodo1AnalyticsForAdjust extends AdapterAnalyzeBase {

    public static final String TAG = "[Yodo1AnalyticsForAdjust]";
    /**
     * Shared-preferences key whose stored value is "true" or "false". A missing value parses as
     * false, so on Google Play-like channels Adjust is not started at application create until
     * setPrivacy has stored the flag as "true".
     */
    private final String isTrackAllow = "is_adTracking"; //symbol adid 是否进行追踪

    /**
     * Holds the pending privacy refresh. It is created lazily on the calling thread's looper and
     * set back to null once the refresh has run.
     */
    private Handler handler;

    //region Adjust
    public static final String KEY_ADJUST_DEV_KEY = "adjust_app_token";
    /**
     * Names the same config key that initAdjust reads as a literal; only a value that parses as
     * true selects the sandbox environment.
     */
    public static final String IS_SANDBOX = "adjust_isSandBox";
    /**
     * Built only when an app token is configured and otherwise left null, which is how
     * checkPrivacyToStart knows not to start Adjust.
     */
    private AdjustConfig ADJUST_CONFIG;

    /**
     * Order id taken from the params of the latest onValidateInAppPurchase call. onPurchase
     * compares against it so that an order already reported through validation is skipped.
     */
    private String lastOrderId;
    //endregion

    //region SDK生命周期方法
    @Override
    public String getAdapterVersion() {
        return "4.33.5.0";
    }

    @Override
    public String getAnalyzeCode() {
        return "Adjust";
    }

    @Override
    public String getSdkVersion() {
        return Adjust.getSdkVersion();
    }

    @Override
    public void onApplicationCreate(Application context) {//仅仅调用一次，同Application 的生命周期一致
        YLog.d(TAG, " onCreate " + context);
        initAdjust(context);
    }


    /**
     * Forwards activity resume and pause to Adjust so it can measure sessions; the remaining
     * callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }

    private void initAdjust(Application context) {
        // Both values come from the basic config. A missing token leaves Adjust unconfigured
        // through the early return below.
        String appToken = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("adjust_app_token");
        String isSandBox = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("adjust_isSandBox");
        YLog.d(TAG, "appToken is:" + appToken);

        // With no app token, ADJUST_CONFIG stays null and no lifecycle callbacks are registered;
        // checkPrivacyToStart then does nothing.
        if (TextUtils.isEmpty(appToken)) {
            return;
        }
        YLog.d(TAG, "IS_SANDBOX is:" + isSandBox);

        // Boolean.parseBoolean is true only for "true" in any letter case, so an absent or
        // misspelled value selects production.
        String envirement = Boolean.parseBoolean(isSandBox) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        ADJUST_CONFIG = new AdjustConfig(context, appToken, envirement);
        // Adjust logs verbosely only while YLog logging is on and is otherwise silenced.
        ADJUST_CONFIG.setLogLevel(YLog.isOnLog() ? LogLevel.VERBOSE : LogLevel.SUPRESS);

        //region Google Policy
        String channelCode = YSdkUtils.getChannelCode(context);
        // contains is called on the literal, so this branch is taken for any channel code that is
        // a substring of "GooglePlay", for example "GooglePlay", "Google" or an empty string.
        if ("GooglePlay".contains(channelCode)) {//canAdTrack 判定是否进行adjust初始化
            String isTrackAllow = YSharedPreferences.getString(context, this.isTrackAllow);
            // The flag is written by setPrivacy. On a first launch it is absent and parses as
            // false, so Adjust is not started here and waits for the privacy refresh.
            if (Boolean.parseBoolean(isTrackAllow)) {
                checkPrivacyToStart(context, false);
            }
        } else {
            checkPrivacyToStart(context, false);
        }
        //endregion

        //region 代理进行回调处理
        ADJUST_CONFIG.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure fail) {
                YLog.d(TAG, "onFinishedEventTrackingFailed.fail:" + fail);
            }
        });
        ADJUST_CONFIG.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess success) {
                YLog.d(TAG, "onFinishedEventTrackingSucceeded.success:" + success);
            }
        });
        ADJUST_CONFIG.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess success) {
                YLog.d(TAG, "onFinishedSessionTrackingSucceeded.success:" + success);
            }
        });
        ADJUST_CONFIG.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure fail) {
                YLog.d(TAG, "onFinishedSessionTrackingFailed.fail:" + fail);
            }
        });
        ADJUST_CONFIG.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution att) {
                YLog.d(TAG, "onAttributionChanged.att:" + att);
            }
        });
        ADJUST_CONFIG.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                // Returning false tells Adjust not to open a received deferred deep link itself.
                return false;
            }
        });
        //endregion

        ADJUST_CONFIG.setSendInBackground(true);

        // Registered only on this path, where a token exists, so resume and pause reach Adjust
        // only when a config was built.
        context.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    //region SplashActivity生命周期方法实现
    @Override
    public void onSplashOnCreate(Activity activity) {
        // Splash creation hands its launch intent to parse, which only acts when the intent
        // carries a data URI.
        parse(activity.getIntent());
    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        // setIntent runs first so that later getIntent calls on the activity return this new
        // intent, not the launch one.
        activity.setIntent(intent);
        parse(intent);
    }

    /**
     * Flattens a deep link URI into one JSON object: host, path, scheme, full link and every query
     * parameter, then the fields of a JSON-valued adj_label parameter, which overwrite query
     * parameters of the same name. The result is stored only when the link text contains one of
     * the markers checked below, and an intent without data is ignored.
     */
    private void parse(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            YLog.d(TAG, "Deep link found");

            JSONObject deeplinkData = new JSONObject();
            try {
                deeplinkData.put("host", data.getHost());
                deeplinkData.put("path", data.getPath());
                deeplinkData.put("scheme", data.getScheme());
                deeplinkData.put("link", data.toString());

                Set<String> queryParNames = data.getQueryParameterNames();
                if (null != queryParNames && 0 != queryParNames.size()) {
                    Iterator<String> iterator = queryParNames.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        deeplinkData.put(name, data.getQueryParameter(name));
                    }
                }

                try {
                    // A missing adj_label, or one that is not a JSON object, throws inside this
                    // inner try. The fields gathered above are still kept, logged and possibly
                    // stored.
                    String adj_label = data.getQueryParameter("adj_label");
                    deeplinkData.put("deep_link_value", adj_label);

                    JSONObject json = new JSONObject(adj_label);
                    Iterator<String> labelIterator = json.keys();
                    while (labelIterator.hasNext()) {
                        String name = labelIterator.next();
                        String value = json.getString(name);
                        deeplinkData.put(name, value);
                    }
                } catch (Exception e) {
                    YLog.d(TAG, e);
                    YLog.d(TAG, "deeplink no Label json parameter.");
                }


                YLog.d(TAG, "The DeepLink data is: " + deeplinkData);

                // The markers are matched as plain substrings anywhere in the full link, query
                // text included, so a marker in any parameter value also qualifies the link.
                String deeplinkUrl = deeplinkData.getString("link");
                //Adjust 链接特征: adj.st, adj_t, adjust.com
                if (deeplinkUrl.contains("adj.st") || deeplinkUrl.contains("adj_t") || deeplinkUrl.contains("adjust.com")) {
                    Yodo1GameUtils.saveToNativeRuntime("appsflyer_deeplink", deeplinkData.toString());
                } else {
                    YLog.d(TAG, "deeplink not from Adjust.");
                }

            } catch (JSONException e) {
                YLog.d(TAG, e);
            }
        }
    }
    //endregion


    @Override
    public void setPrivacy(final Yodo1Privacy privacy, final Context context) {
        // Each call cancels any refresh still pending and schedules a new one 800 ms later, so a
        // burst of calls runs only the last one. By then getPrivacy reflects the latest value
        // passed to super.
        super.setPrivacy(privacy, context);

        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Privacy 状态刷新
                String channelCode = YSdkUtils.getChannelCode(context);
                if ("GooglePlay".contains(channelCode)) {
                    // A user counts as a kid when age-restricted or when consent is missing; for
                    // example, an adult without consent gives isKid true.
                    boolean isKid = getPrivacy().isAgeRestrictedUser() || (!getPrivacy().isHasUserConsent());
                    String isTrackAllow = YSharedPreferences.getString(context, Yodo1AnalyticsForAdjust.this.isTrackAllow);
                    boolean isAllow = Boolean.parseBoolean(isTrackAllow);

                    YLog.d(TAG, getPrivacy() + " isAllow:" + isAllow);
                    // The restart happens only for kids or when tracking is not yet allowed. An
                    // adult whose flag is already "true" had Adjust started in initAdjust, so that
                    // start is not repeated.
                    if (isKid || (!isAllow)) {
                        //重新按当前隐私状态启动并记录是否允许追踪
                        checkPrivacyToStart(context, isKid);
                        // Stores "false" for kids and "true" otherwise, so on the next launch
                        // initAdjust starts Adjust straight away only for allowed users.
                        YSharedPreferences.put(context, Yodo1AnalyticsForAdjust.this.isTrackAllow, "" + (!isKid));
                    } else {
                        YLog.d(TAG, "already init onCreate.");
                    }
                }
                // Runs for every channel, so the next setPrivacy call creates a fresh handler.
                handler = null;
            }
        }, 800);
    }

    /**
     * Starts Adjust once ADJUST_CONFIG is built (with an app token); does nothing without it.
     * Third-party sharing is sent before onCreate and set to the opposite of isKid.
     */
    private void checkPrivacyToStart(Context context, boolean isKid) {
        if (ADJUST_CONFIG == null) {
            YLog.d(TAG, "no app token, Adjust not started.");
            return;
        }
        // The sharing object and both kid flags are prepared before onCreate so that Adjust starts
        // with them already applied.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(!isKid);
        //Child-Directed 设置值
        ADJUST_CONFIG.setCoppaCompliantEnabled(isKid);
        YLog.d(TAG, "Adjust setCoppaCompliantEnabled:" + isKid);

        //Play Store kids app 标记
        ADJUST_CONFIG.setPlayStoreKidsAppEnabled(isKid);
        YLog.d(TAG, "Adjust setPlayStoreKidsAppEnabled:" + isKid);

        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        // Can run twice in one process, once from initAdjust and once from the privacy refresh,
        // whenever the refresh decides to restart.
        Adjust.onCreate(ADJUST_CONFIG);

        {
            //Auto Start AdId 获取
            if (isKid) {
                YLog.d(TAG, "GooglePlay AdId gaid can't get.isKid.");
            } else {
                // The Google advertising id is requested only for non-kid users, and the callback
                // only logs it.
                Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        YLog.d(TAG, "GooglePlay AdId gaid:" + googleAdId);
                    }
                });
            }
            YLog.d(TAG, "Adjust Device ID adid:" + Adjust.getAdid());
        }
    }
    //endregion

    //region Activity生命周期方法实现
    @Override
    public void onActivityCreate(Activity activity) {
        // Loads the token table. Events sent before the first activity creation find no table
        // entries and depend on a "Token" parameter.
        AdjustTokenUtils.getInstance().init(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        // Only replaces the stored intent; unlike the splash hook, it does not parse it for deep
        // links.
        activity.setIntent(intent);
    }
    //endregion

    @Override
    public void onEventUA(Context context, String eventId, HashMap<String, Object> key_Values) {
        HashMap<String, Object> pkey_Values = key_Values;
        // A null map becomes empty, so the token can then come only from the table and the event
        // carries no callback parameters.
        if (pkey_Values == null) {
            pkey_Values = new HashMap<String, Object>();
        }

        //匹配Adjust Token
        String token = AdjustTokenUtils.getInstance().getToken(context, eventId);
        // The table entry wins. Without one, a "Token" value in the params is used, and with
        // neither the event is dropped after a log line.
        if (TextUtils.isEmpty(token)) {
            if (pkey_Values.containsKey("Token")) {
                token = (String) pkey_Values.get("Token");
            }
        }

        YLog.d(TAG, "onEventUA eventId(token): " + token + " KV:" + pkey_Values);
        if (!TextUtils.isEmpty(token)) {
            AdjustEvent event = new AdjustEvent(token);

            // CallbackId is read from the params and is also sent as a callback parameter, because
            // the loop below copies every entry, Token included.
            event.setCallbackId( (String)pkey_Values.get("CallbackId") );
            for (String key : pkey_Values.keySet()) {
                // Values are turned into text by concatenation, for example 3 becomes "3" and a
                // null value becomes "null".
                event.addCallbackParameter(key, "" + pkey_Values.get(key));
            }

            Adjust.trackEvent(event);
        } else {
            YLog.d(TAG, "onEventAdjust no eventToken return.");
        }
    }

    @Override
    public void onPurchase( Context context, ChannelPayInfo orderInfo, Map<String, String> params ) {
        YLog.d( TAG, "onPurchase info: " + orderInfo + " map:" + params );
        //已通过 onValidateInAppPurchase 上报的订单不再重复上报
        String orderId = orderInfo.getOrderId();
        // TextUtils.equals treats two nulls as equal, so an order without an id is skipped
        // whenever no validated order id has been recorded either.
        if ( !TextUtils.equals(orderId, lastOrderId)) {
            trackIAP(context, orderInfo, params);
        } else {
            YLog.d(TAG, "onValidateInAppPurchase already called" );
        }
    }

    /**
     * Sends a purchase under the fixed "sdk_iap_purchase" event id, with the product price and
     * currency as revenue. The order id is set on the event and copied, with the product id, into
     * callback parameters. Unlike onEventUA, the other params are not forwarded.
     */
    private void trackIAP(Context context, ChannelPayInfo orderInfo, Map<String, String> params) {
        Map<String, String> pkey_Values = params;
        if (pkey_Values == null) {
            pkey_Values = new HashMap<String, String>();
        }

        String eventId = "sdk_iap_purchase";
        String token = AdjustTokenUtils.getInstance().getToken(context, eventId);
        if (TextUtils.isEmpty(token)) {
            if (pkey_Values.containsKey("Token")) {
                token = pkey_Values.get("Token");
            }
        }

        YLog.d(TAG, "onPurchase eventId: " + token + " info:" + orderInfo + " KV:" + pkey_Values);

        if (!TextUtils.isEmpty(token)) {
            AdjustEvent event = new AdjustEvent(token);
            event.setCallbackId(pkey_Values.get("CallbackId"));
            // Revenue is set from the values the caller placed in orderInfo; on the validation
            // path these come from the parsed price string and currencyCode.
            event.setRevenue(orderInfo.getProductPrice(), orderInfo.getCurrency());

            event.setOrderId(orderInfo.getOrderId());
            event.addCallbackParameter("orderId", orderInfo.getOrderId());
            event.addCallbackParameter("productId", orderInfo.getProductId());

            Adjust.trackEvent(event);
        } else {
            YLog.d(TAG, "onPurchase no eventToken return.");
        }
    }

    @Override
    public void onValidateInAppPurchase(Context appCtx, String storeCode, String productId, String storePayData, String price, String currencyCode, HashMap<String, String> params) {
        YLog.d(TAG, "onValidateInAppPurchase purchaseData: " + storePayData + " price:" + price + " currency:" + currencyCode + " params:" + params);

        if (params != null) {
            // Recorded before any parsing, so a later onPurchase for the same order is skipped
            // even if the parsing below fails and nothing is tracked here.
            lastOrderId = params.get("orderId");
        }

        try {
            JSONObject jsonObject = new JSONObject(storePayData);
            // A price that is not a number, or storePayData that is not JSON, throws and is
            // caught, so this call tracks nothing.
            double due = Double.parseDouble(price);
            ChannelPayInfo orderInfo = new ChannelPayInfo();
            // Uses the store data's own order id and falls back to the one taken from params.
            orderInfo.setOrderId(jsonObject.optString("orderId", lastOrderId));
            orderInfo.setProductPrice(due);
            orderInfo.setCurrency(currencyCode);
            // Quantity defaults to 1 when the store data has none.
            orderInfo.setCoin(jsonObject.optInt("quantity", 1));
            orderInfo.setChannelFid(jsonObject.optString("productId"));

            trackIAP(appCtx, orderInfo, params);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    @Override
    public void onAdRevenue(Context context, String admob_sdk, String currency_code, double value, String network, String unitid, String placement, Map<String, String> params) {
        YLog.d(TAG, "onAdRevenue source: " + admob_sdk + " price:" + value + " network:" + network + " unit:" + unitid + " place:" + placement);
        String sdkName = admob_sdk;
        // Null or empty sources become "", which matches no check below and is sent as an empty
        // source name.
        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "";
        }
        // Matching ignores letter case, and the first check that matches wins. A name containing
        // both "admob" and "unity" maps to the admob value, and a name matching nothing is passed
        // on in lowercase.
        sdkName = sdkName.toLowerCase();
        if ( sdkName.contains("admob") ) {
            sdkName = "admob_sdk";
        } else if( sdkName.contains("applovin") ) {
            sdkName = "applovin_max_sdk";
        } else if ( sdkName.contains("mopub") ) {
            sdkName = "mopub";
        } else if ( sdkName.contains("ironsource") ) {
            sdkName = "ironsource_sdk";
        } else if ( sdkName.contains("unity") ) {
            sdkName = "unity_sdk";
        } else if ( sdkName.contains("chartboost") ) {
            sdkName = "helium_chartboost_sdk";
        } else if ( sdkName.contains("admost") || sdkName.contains("publisher") ) {
            sdkName = "admost_sdk";
        }


        //广告收益要大于0且小于1 才上报
        if (value <= 0 || value >= 1) {

        } else {
            // Reached only for revenue strictly between 0 and 1. For example, 0.0042 is sent,
            // while 0, negative values and 1.5 fall into the empty branch and are not reported.
            AdjustAdRevenue adRevenue = new AdjustAdRevenue( sdkName );
            adRevenue.setRevenue(value, currency_code);
            adRevenue.setAdRevenueNetwork(network);
            adRevenue.setAdRevenueUnit(unitid);
            adRevenue.setAdRevenuePlacement(placement);
            Adjust.trackAdRevenue(adRevenue);
        }
    }
}
