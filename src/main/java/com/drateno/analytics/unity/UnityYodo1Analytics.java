/*
 * Turns Unity's text-only calls into Yodo1AnalyticsManager calls. initSDK starts the manager once
 * on an activity, then passes on any privacy choices made earlier through
 * Yodo1Analytics.applyPrivacy. Event parameters are built by toMap, and numeric values arrive as
 * text and go through parse; the typed calls are skipped when the text is not a number of the
 * wanted kind. Track and super-property calls pass whatever context the manager holds at call
 * time, read through context().
 */
package com.drateno.analytics.unity;

import android.app.Activity;
import android.content.Context;

import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1AnalyticsManager;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's analytics calls that come as text from Unity (custom events, tracks, super
 * properties), handed to every analytics plug-in through {@link Yodo1AnalyticsManager}. Event
 * parameters come as a JSON object; text that is no JSON object sends no parameters.
 */
public class UnityYodo1Analytics {
    private static final String TAG = "[UnityYodo1Analytics] ";
    /**
     * Guards initSDK; the method is synchronized on the class, so two racing calls cannot both
     * start the manager.
     */
    private static boolean initialized;

    /** Finds the plug-ins and starts the analytics on the game's activity, once. */
    public static synchronized void initSDK(Activity activity, String config) {
        // A null activity returns before the flag is set, so a later call with a real activity can
        // still start the analytics.
        if (initialized || activity == null) {
            return;
        }
        // Set before the work below, so once this line runs, later calls return early even if the
        // start throws.
        initialized = true;
        YLog.d(TAG + "initSDK, plug-ins: " + Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().keySet());
        Yodo1AnalyticsManager.getInstance().initWithAnalytics(activity);
        // Runs after initWithAnalytics because applyPrivacy sends only when a privacy object
        // exists and the manager has a context.
        Yodo1Analytics.applyPrivacy();
    }

    /**
     * Can be null when the manager has no context; callers pass it through unchanged.
     */
    private static Context context() {
        return Yodo1AnalyticsManager.getContext();
    }

    /**
     * Nested objects and arrays stay as JSON values in the map, and key order is not kept because
     * of the HashMap.
     */
    private static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            // Any failure, including null text, keeps the map as filled so far; for "abc" that is
            // empty, and the event is still sent.
            YLog.d(TAG + "no JSON object, no parameters: " + json);
        }
        return map;
    }

    /**
     * Sent even with an empty map, so bad parameter text never drops the event itself.
     */
    public static void onCustomEvent(String eventId, String json) {
        Yodo1AnalyticsManager.getInstance().event(eventId, toMap(json));
    }

    public static void onCustomEventAppsflyer(String eventId, String json) {
        Yodo1AnalyticsManager.getInstance().eventAppsflyer(eventId, toMap(json));
    }

    public static void onCustomEventSwrve(String eventId, String json) {
        Yodo1AnalyticsManager.getInstance().eventSwrve(eventId, toMap(json));
    }

    public static void onUserUpdateSwrve(String json) {
        Yodo1AnalyticsManager.getInstance().userUpdateSwrve(toMap(json));
    }

    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData,
                                               String price, String currency) {
        // Goes through Yodo1Analytics, which adds a null last argument for the manager.
        Yodo1Analytics.onValidateInAppPurchase(publicKey, signature, purchaseData, price, currency);
    }

    public static void onTrack(String eventName) {
        Yodo1AnalyticsManager.getInstance().onTrack(context(), eventName);
    }

    public static void submitTrack(String eventName) {
        Yodo1AnalyticsManager.getInstance().submitTrack(context(), eventName);
    }

    /**
     * The value is stored as text, with no parsing.
     */
    public static void saveTrackWithEventName(String eventName, String key, String value) {
        Yodo1AnalyticsManager.getInstance().saveTrack(eventName, key, value);
    }

    /**
     * For example, "42" saves Integer 42, while "4.2" fails Integer.valueOf, is logged, and saves
     * nothing.
     */
    public static void saveTrackWithEventNameIntValue(String eventName, String key, String value) {
        Object number = parse(value, Integer.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().saveTrack(eventName, key, number);
        }
    }

    /**
     * For example, " 1.5 " is trimmed and saved as Float 1.5.
     */
    public static void saveTrackWithEventNameFloatValue(String eventName, String key, String value) {
        Object number = parse(value, Float.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().saveTrack(eventName, key, number);
        }
    }

    public static void saveTrackWithEventNameDoubleValue(String eventName, String key, String value) {
        Object number = parse(value, Double.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().saveTrack(eventName, key, number);
        }
    }

    public static void onRegisterSuperProperty(String key, String value) {
        Yodo1AnalyticsManager.getInstance().onRegisterSuperProperty(context(), key, value);
    }

    /**
     * Same rule as the tracks: "7" registers Integer 7, and text that is not a number registers
     * nothing.
     */
    public static void onRegisterSuperPropertyWithIntValue(String key, String value) {
        Object number = parse(value, Integer.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().onRegisterSuperProperty(context(), key, number);
        }
    }

    public static void onRegisterSuperPropertyWithFloatValue(String key, String value) {
        Object number = parse(value, Float.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().onRegisterSuperProperty(context(), key, number);
        }
    }

    public static void onRegisterSuperPropertyWithDoubleValue(String key, String value) {
        Object number = parse(value, Double.class);
        if (number != null) {
            Yodo1AnalyticsManager.getInstance().onRegisterSuperProperty(context(), key, number);
        }
    }

    public static void onUnregisterSuperProperty(String key) {
        Yodo1AnalyticsManager.getInstance().onUnregisterSuperProperty(context(), key);
    }

    /**
     * Returns whatever text the manager gives for the key.
     */
    public static String onGetSuperProperty(String key) {
        return Yodo1AnalyticsManager.getInstance().onGetSuperProperty(context(), key);
    }

    public static String onGetSuperPropertys() {
        return Yodo1AnalyticsManager.getInstance().onGetSuperPropertys(context());
    }

    public static void onClearSuperProperties() {
        Yodo1AnalyticsManager.getInstance().onClearSuperProperties(context());
    }

    /**
     * The three dimension setters pass the text on unchanged.
     */
    public static void onSetGACustomDimension01(String value) {
        Yodo1AnalyticsManager.getInstance().setCustomDimension01(value);
    }

    public static void onSetGACustomDimension02(String value) {
        Yodo1AnalyticsManager.getInstance().setCustomDimension02(value);
    }

    public static void onSetGACustomDimension03(String value) {
        Yodo1AnalyticsManager.getInstance().setCustomDimension03(value);
    }

    /** The number the text holds, or null (logged) when it holds none. */
    private static Object parse(String value, Class<?> type) {
        try {
            // Mapping null to "" makes every valueOf fail with NumberFormatException, which the
            // catch handles; Float.valueOf(null) would throw NullPointerException instead. The
            // trim lets Integer.valueOf accept " 5".
            String text = value == null ? "" : value.trim();
            if (type == Integer.class) {
                return Integer.valueOf(text);
            }
            // The Object cast keeps the conditional from unboxing both sides to double, so "1.5"
            // comes back as a Float and not a Double.
            return type == Float.class ? (Object) Float.valueOf(text) : Double.valueOf(text);
        } catch (NumberFormatException e) {
            // Logs the text as given, before trimming.
            YLog.e(TAG + "not a number, skipped: " + value);
            return null;
        }
    }
}
