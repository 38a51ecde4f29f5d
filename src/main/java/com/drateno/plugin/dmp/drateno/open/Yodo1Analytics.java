/*
 * Static entry points that log each call through YLog, then pass SDK setup, activity lifecycle and
 * event reporting to one shared Yodo1AnalyticsManage.
 */
package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;
import android.app.Application;

import com.drateno.plugin.dmp.drateno.helper.Yodo1AnalyticsManage;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;

public class Yodo1Analytics {
    private final static String TAG = "[Yodo1Analytics] ";
    /**
     * Fetched once at class load, so every method below forwards to the same manager.
     */
    private static Yodo1AnalyticsManage manage = Yodo1AnalyticsManage.getInstance();

    /**
     * Only logs; nothing reaches the manager here.
     */
    public static void createApp(Application application) {
        YLog.d(TAG +  "createApp...");
    }

    public static void initSDK(Activity activity, String adjustAPPTocken) {
        YLog.d(TAG +  "initSDK... " + adjustAPPTocken);
        manage.initSDK(activity, adjustAPPTocken);
    }

    public static void onResume(Activity activity) {
        YLog.d(TAG +  "onResume...");
        manage.onResume(activity);
    }

    public static void onPause(Activity activity) {
        YLog.d(TAG +  "onPause...");
        manage.onPause(activity);
    }

    /**
     * Unlike the Activity overload, this one only logs.
     */
    public static void onDestroy() {
        YLog.d(TAG +  "onDestroy...");
    }

    public static void onDestroy(Activity activity) {
        YLog.d(TAG +  "onDestroy...");
        manage.onDestroy(activity);
    }

    /**
     *
     * @param event  事件名称
     * @param adCode 广告位Code
     * @param result 结果
     */
    public static void onEvent(String event,String adCode,String result) {
        YLog.d(TAG +  "onEvent... "+event+" "+adCode+" "+result);
        // Wraps the ad code and result under the keys AdvertCode and Result; HashMap accepts
        // nulls, so a null adCode still yields an entry.
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("AdvertCode", adCode);
        mHashMap.put("Result", result);
        manage.onEvent(event, mHashMap);
    }
}
