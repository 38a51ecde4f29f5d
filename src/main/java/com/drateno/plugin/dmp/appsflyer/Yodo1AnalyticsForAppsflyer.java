/*
 * Connects the host SDK's analytics adapter callbacks to the AppsFlyer library. At application
 * creation it reads the dev key and optional invite template from basic config, registers
 * conversion and deep-link listeners, and then initializes and starts the library. Those
 * listeners, and later lifecycle calls, publish values to the native runtime under keys such as
 * appsflyer_deeplink, appsflyer_id and appsflyer_share_link. Login sets the customer user id and
 * additional data. Game events are routed by name to invite logging, invite-link generation or
 * plain event logging, and purchase validation registers a listener before handing the receipt to
 * the library.
 */
package com.drateno.plugin.dmp.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.android.sdk.unity.UnityYodo1Analytics;
import com.drateno.bridge.api.Yodo1GameUtils;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class Yodo1AnalyticsForAppsflyer extends AdapterAnalyzeBase {

    public static final String TAG = "[Yodo1AnalyticsForAppsFlyer] ";
    // Basic-config key for the dev key passed to AppsFlyerLib.init in initAppsFlyer.
    public static final String KEY_APPSFLYER_DEV_KEY = "af_dev_key";
    // Basic-config key for the OneLink template; it is applied only when the configured value is
    // non-empty.
    public static final String KEY_APPSFLYER_LinkTemplate = "af_templateId";

    @Override
    public String getAdapterVersion() {
        // A fixed adapter version, separate from getSdkVersion, which asks the library at runtime.
        return "6.9.2.3";
    }

    @Override
    public String getSdkVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    @Override
    public String getAnalyzeCode() {
        return "Appsflyer";
    }

    @Override
    public void onApplicationCreate(Application application) {
        YLog.d(TAG, " onCreate " + application);
        // Setup runs here, before any activity callback, so onActivityCreate can read ids from the
        // already initialized singleton.
        initAppsFlyer(application);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        // Replaces the activity's stored intent, so later getIntent calls return this newer intent
        // instead of the launch one.
        activity.setIntent(intent);
    }

    @Override
    public void onSplashOnCreate(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {
    }

    private void initAppsFlyer(Application application) {
        YLog.e(TAG, "initAppsFlyer SDK");
        // May be empty or null; it is passed to init unchanged, and the final log only masks it.
        String devKey = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APPSFLYER_DEV_KEY);

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                YLog.d(TAG, "AppsFlyerConversionListener onConversionDataSuccess");
                for (String attrName : map.keySet()) {
                    YLog.d(TAG, "Conversion attribute: " + attrName + " = " + map.get(attrName));
                }

                // requireNonNull throws NullPointerException when af_status is absent, which ends
                // the callback before the save below. The check is an exact, case-sensitive match
                // on "Non-organic"; every other status is reported as organic.
                String status = Objects.requireNonNull(map.get("af_status")).toString();
                if (status.equals("Non-organic")) {
                    // Comparing toString() with "true" accepts either a Boolean true or the string
                    // "true".
                    if (Objects.requireNonNull(map.get("is_first_launch")).toString().equals("true")) {
                        YLog.d(TAG, "Conversion: First Launch");
                    } else {
                        YLog.d(TAG, "Conversion: Not First Launch");
                    }
                } else {
                    YLog.d(TAG, "Conversion: This is an organic install.");
                }
                try {
                    // The whole map is serialized to JSON under the same key used by app-open
                    // attribution and deep linking, so whichever callback runs last wins.
                    Yodo1GameUtils.saveToNativeRuntime("appsflyer_deeplink",new JSONObject(map).toString());
                }catch (Exception ex){
                    YLog.d(TAG, ex);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                YLog.d(TAG, "AppsFlyerConversionListener onAppOpenAttribution");
                // The null/empty check guards only the logging; the save below is still attempted,
                // and any serialization exception is caught and logged.
                if (map != null && !map.isEmpty()) {
                    for (String attrName : map.keySet()) {
                        YLog.d(attrName + "  =  " + map.get(attrName));
                    }
                }
                try {
                    Yodo1GameUtils.saveToNativeRuntime("appsflyer_deeplink",new JSONObject(map).toString());
                }catch (Exception ex){
                    YLog.d(TAG, ex);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                YLog.d(TAG, "AppsFlyerConversionListener onConversionDataFail" + ":" + errorMessage);
            }

            @Override
            public void onAttributionFailure(String s) {
                YLog.d(TAG, "AppsFlyerConversionListener onAttributionFailure, s: " + s);
            }

        };

        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // Only FOUND continues. NOT_FOUND and error results return early, so
                // appsflyer_deeplink keeps whatever value it held before.
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    YLog.d(TAG, "Deep link found");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    YLog.d(TAG, "Deep link not found");
                    return;
                } else {
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    YLog.d(TAG, "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }

                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                // If getDeepLink returned null, toString throws here; the catch logs it and
                // returns before anything is saved.
                try {
                    YLog.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    YLog.d(TAG, "DeepLink data came back null");
                    return;
                }

                // An example for using is_deferred
                Boolean isDeferred = deepLinkObj.isDeferred();
                // isDeferred is a boxed Boolean, so a null result is treated as a direct deep
                // link.
                if ((isDeferred != null) && isDeferred) {
                    YLog.d(TAG, "This is a deferred deep link");
                } else {
                    YLog.d(TAG, "This is a direct deep link");
                }

                // An example for using a custom value
                try {
                    // The deep link value is only logged and does not affect what is stored.
                    String fruitName = deepLinkObj.getDeepLinkValue();
                    YLog.d(TAG, "The DeepLink will route to: " + fruitName);
                } catch (Exception e) {
                    YLog.d(TAG, "Custom param fruit_name was not found in DeepLink data");
                }
                // Stores the DeepLink's toString form, not a JSON object built from a map as the
                // conversion callbacks do.
                Yodo1GameUtils.saveToNativeRuntime("appsflyer_deeplink",deepLinkObj.toString());
            }
        });

        // Debug logging follows YLog's debug flag and is set before init so that it covers
        // startup.
        appsFlyerLib.setDebugLog(YLog.isOnDebug());
        String template = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APPSFLYER_LinkTemplate);
        // The invite template must be set before init and start; an empty or missing value leaves
        // it unset.
        if(!TextUtils.isEmpty(template)) {
            AppsFlyerLib.getInstance().setAppInviteOneLink(template);
        }
        // init registers the conversion listener with the dev key, and start then begins the
        // session for the application.
        appsFlyerLib.init(devKey, conversionDataListener, application);
        AppsFlyerLib.getInstance().start(application);
        // Shows "***" for any non-empty key and an empty string otherwise, so the key itself is
        // never logged.
        YLog.d(TAG, "Initialize AppsFlyer SDK with DevKey(" + (TextUtils.isEmpty(devKey) ? "" : "***") + ")");
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        // Both ids are read and republished on every activity creation, so the native runtime
        // holds the latest values.
        String appsFlyerUID = appsFlyerLib.getAppsFlyerUID(activity);
        String attributionId = appsFlyerLib.getAttributionId(activity);
        Yodo1GameUtils.saveToNativeRuntime("appsflyer_id", appsFlyerUID);
        Yodo1GameUtils.saveToNativeRuntime("appsflyer_attribution_id", attributionId);
        YLog.d("[Yodo1AnalyticsForAppsFlyer] ", "appsflyer_id:" + appsFlyerUID);
        YLog.d("[Yodo1AnalyticsForAppsFlyer] ", "attribution_id:" + attributionId);
    }

    // Builds an invite link from kv and publishes it twice: first the synchronous long URL, then
    // the async result, which overwrites it.
    private void generateValue(Context context, HashMap<String, Object> kv) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        if(kv != null) {
            for(String key: kv.keySet()) {
                // Every entry becomes a URL parameter through String.valueOf, so a null value
                // becomes the text "null".
                linkGenerator.addParameter(key, String.valueOf(kv.get(key)));
            }

            // channel, campaign and brandDomain are also applied through setters while staying in
            // the parameters; a non-String value in these slots throws ClassCastException on the
            // cast.
            if(kv.containsKey("channel")) {
                linkGenerator.setChannel((String) kv.get("channel"));
            }

            if(kv.containsKey("campaign")) {
                linkGenerator.setCampaign((String) kv.get("campaign"));
            }

            if(kv.containsKey("brandDomain")) {
                linkGenerator.setBrandDomain((String) kv.get("brandDomain"));
            }
        }
        String shareInviteLink;
        // The long URL is available at once; callers reading appsflyer_share_link before the async
        // response see this value.
        shareInviteLink = linkGenerator.generateLink();
        Yodo1GameUtils.saveToNativeRuntime("appsflyer_share_link", shareInviteLink);
        YLog.d("[Yodo1AnalyticsForAppsFlyer] ", "Share generateLink long url:" + shareInviteLink);
        // On success the short link replaces the stored long URL and is sent to UnityCallback with
        // code 1. On error the error code is stored instead and sent with code 0.
        linkGenerator.generateLink(context, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String shareInviteLink) {
                YLog.d("[Yodo1AnalyticsForAppsFlyer] ", "Share invite link:" + shareInviteLink);
                Yodo1GameUtils.saveToNativeRuntime("appsflyer_share_link", shareInviteLink);
                UnityYodo1Analytics.UnityCallback(1, shareInviteLink);
            }

            @Override
            public void onResponseError(String errorCode) {
                YLog.d("[Yodo1AnalyticsForAppsFlyer] ", "onResponseError called:" + errorCode);
                Yodo1GameUtils.saveToNativeRuntime("appsflyer_share_link", errorCode);
                UnityYodo1Analytics.UnityCallback(0, errorCode);
            }
        });
    }

    private void logInviteLink(Context context, HashMap<String, Object> kv) {
        HashMap<String, String> inviteRef  = new HashMap<>();
        // The channel defaults to the SDK channel code; a "channel" key in kv overrides it, even
        // when its value is null.
        String channel = YSdkUtils.getChannelCode(context);
        if(kv != null) {
            for(String key: kv.keySet()) {
                // All entries, including channel, are copied as strings into the invite reference
                // map.
                inviteRef.put(key, String.valueOf(kv.get(key)));
            }

            if(kv.containsKey("channel")) {
                channel = (String)kv.get("channel");
            }
        }
        ShareInviteHelper.logInvite(context, channel, inviteRef);
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onChargeSuccess(ChannelPayInfo channelPayInfo) {

    }

    @Override
    public void login(User user) {

        // The base login runs first, then the AppsFlyer identity is set.
        super.login(user);
        // The id priority is the external custom id, then the player id. When both are empty, no
        // customer user id is set, but additionalData is still sent.
        String customUserId = Yodo1AnalyticsBuilder.getInstance().getAppsflyerCustomUserID();

        String anonymousId = Yodo1Sensor.getAnonymousId();
        HashMap<String, Object> additionalData = new HashMap<>();
        // For example, with custom id "abc" and player id "p1", the customer id is "abc" and
        // ta_account_id stays the yid. With no custom id, both become "p1".
        additionalData.put("ta_distinct_id", anonymousId);
        additionalData.put("ta_account_id", user.getYid());
        if (!TextUtils.isEmpty(customUserId)) {
            //用外部的ID
            AppsFlyerLib.getInstance().setCustomerUserId(customUserId);
        } else if (!TextUtils.isEmpty(user.getPlayerId())) {
            //用厂商的ID
            AppsFlyerLib.getInstance().setCustomerUserId(user.getPlayerId());
            // Overwrites the yid placed above only when the player id is used as the customer id.
            additionalData.put("ta_account_id", user.getPlayerId());
        }
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
        YLog.d(TAG, "ta_distinct_id:" + anonymousId);
        YLog.d(TAG, "login analytics. AppsflyerCustomUserID: " + customUserId + " playerId:" + user.getPlayerId());

    }


    @Override
    public void onEventAppsflyer(Context context, String eventName, HashMap<String, Object> kv) {
        YLog.d(TAG, "onEventAppsflyer eventId: " + eventName  + " KV:" + kv);

        // Matching ignores case, so "LOGINVITE" and "GenerateLink" both route to the special
        // handlers. Any other name is logged as an event with kv passed as is.
        if("logInvite".equalsIgnoreCase(eventName)) {
            logInviteLink(context, kv);
        } else if("generatelink".equalsIgnoreCase(eventName)) {
            generateValue(context, kv);
       } else {
            AppsFlyerLib.getInstance().logEvent(context, eventName, kv);
        }

    }


    @Override
    public void onValidateInAppPurchase(Context context, String publicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> additionalParametets) {
        YLog.d(TAG, "onValidateInAppPurchase, publicKey: " + publicKey + ", signature: " + signature + ", price: " + price + ", currency: " + currency);
        // A new listener is registered on every call, before validation starts; its results are
        // only logged.
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener(){
            @Override
            public void onValidateInApp() {
                YLog.d(TAG, "registerValidatorListener onValidateInApp success");
            }

            @Override
            public void onValidateInAppFailure(String s) {
                YLog.d(TAG, "registerValidatorListener onValidateInAppFailure " + s);
            }
        });
        // The additional parameters map is passed through unchanged with the receipt data.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParametets);
    }
}
