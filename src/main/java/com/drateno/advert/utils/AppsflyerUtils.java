/*
 * Sends an analytics event with three fixed parameters to one of two helper classes, found by
 * reflection so that neither helper has to be a compile-time dependency. The first helper is tried
 * first, and the second is used only when that first attempt throws.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {
    public static final String AD_TYPE_VIDEO = "video";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";

    private static final String TAG = "[AppsflyerUtils] ";
    private static final String AD_TYPE = "Type";

    public static final String AF_AD_MONETIZED_EVENT_NAME = "Ad_Monetized";

    //SDK的Afsflyer上报通用接口.
    public static void AF_Event(Context context, String eventName, String advertCode, String result, String type) {
        // The map holds exactly the keys AdvertCode, Result and Type, and null arguments are
        // stored as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("AdvertCode", advertCode);
        map.put("Result", result);
        map.put(AD_TYPE, type);
        try {
            Class<?> cls = Class.forName("com.drateno.analytics.helper.Yodo1AnalyticsHelper");
            Method registerEventForEuropeUser = cls.getMethod("onEventAppsflyer", String.class, Map.class);
            registerEventForEuropeUser.invoke(cls.newInstance(), eventName, map);
        } catch (Exception e) {
            YLog.d(TAG + "com.drateno.analytics.helper.Yodo1AnalyticsHelper was not found");
            YLog.d(TAG + "will find com.drateno.android.sdk.helper.Yodo1AnalyticsHelper...");

            // Reached on any exception from the first attempt, not only a missing class, including
            // an exception thrown inside the first helper's own method.
            try {
                Class<?> cls = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
                Method registerEventForEuropeUser = cls.getMethod("eventAppsflyer", String.class, Map.class);
                registerEventForEuropeUser.invoke(cls.newInstance(), eventName, map);
            } catch (Exception e1) {
                YLog.d(TAG + "com.drateno.android.sdk.helper.Yodo1AnalyticsHelper was not found");
            }
        }
    }

}
