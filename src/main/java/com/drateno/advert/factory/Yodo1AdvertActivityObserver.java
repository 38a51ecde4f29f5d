/*
 * Lifecycle callback that ties ad adapters, analytics and network setup to one main activity.
 * Every created activity first records the adapters' SDK versions with the crash handler. Only the
 * main activity then gets HTTP setup, an optional splash-ad screen and the adapters' `onCreate`.
 * On resume it requests the online config and reports the fetch result. It forwards resume to
 * adapters and analytics only if config data is already present. Pause and destroy are forwarded
 * the same way, and destroy also shuts down the HTTP and online-config singletons.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.bugly.Yodo1ExceptionHandler;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.android.sdk.Yodo1Sensor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards lifecycle events to every ad adapter, but only for the activity whose class name is
 * stored under DRATENO_MAIN_CLASS.
 */
public class Yodo1AdvertActivityObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Cached lazily by `isMainActivity`; while the stored preference is empty it stays empty, so
     * the lookup repeats on every call and no activity matches.
     */
    String mainClassName = "";
    private static final String TAG = "[Yodo1AdvertActivityObserver] ";

    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = Yodo1SharedPreferences.getString(activity, "DRATENO_MAIN_CLASS");
        }
        // Compares the fully qualified class name, so a subclass or a same-named class in another
        // package does not count as main.
        return activity.getClass().getName().equals(mainClassName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs before the main-activity check, so version info is refreshed for every activity
        // created, not just the main one.
        updateTrack(activity);
        YLog.d(TAG + "onActivityCreated  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityCreated");
        Yodo1HttpManage.getInstance().initHttp(activity);
        boolean isSplashOpen = YOnlineConfigUtils.isTrunOnPriteTor(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        YLog.d(TAG + "onActivityCreated, SplashAd switch = " + isSplashOpen);
        if (isSplashOpen) {
            // The splash activity is started before the adapters receive `onCreate`;
            // `startActivity` only queues it, so the loop below still runs at once.
            activity.startActivity(new Intent(activity, Yodo1SplashAdActivity.class));
        }
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YLog.d(TAG + "onActivityResumed  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityResumed");
        // The fetch result arrives later through `getDataFinish` and is only reported; `hasData`
        // below is checked right away, so forwarding depends on config held at this moment, not on
        // this fetch.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int i, String s) {
                track(i);
            }
        });
        if (Yodo1OnlineConfig.getInstance().hasData()) {
            for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onResume(activity);
                }
            }
            Yodo1Analytics.onResume(activity);
        }
    }

    /**
     * Sends an `onlineParameter` event with the raw code and a success or fail flag; for example
     * code 3 gives result fail. A JSON error is only logged.
     */
    private void track(int errorCode) {
        JSONObject eventValues = new JSONObject();
        try {
            eventValues.put("errorCode", errorCode);
            // codes 0 and 10 count as a successful online config fetch
            if (errorCode != 0 && errorCode != 10) {
                eventValues.put("result", "fail");
            } else {
                eventValues.put("result", "success");
            }
            Yodo1Sensor.track("onlineParameter", eventValues);
        } catch (JSONException e) {
            YLog.d(TAG + "getOnlineConfig upload sensor : " + e.getMessage());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YLog.d(TAG + "onActivityPaused  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityPaused");
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onPause(activity);
            }
        }
        Yodo1Analytics.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Builds the version map by hand: adapters `a` and `b` with versions 1 and 2 give
     * `{"a":"1","b":"2",}`, with a comma after every entry. The result is stored as the
     * AdvertsInfo super property.
     */
    private void updateTrack(Activity activity) {
        Yodo1ExceptionHandler.getInstance().initSdk(activity);
        StringBuilder AdvertsInfo = new StringBuilder();
        AdvertsInfo.append("{");
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            AdvertsInfo.append("\"")
                    .append(entry.getKey())
                    .append("\"")
                    .append(":")
                    .append("\"")
                    .append(entry.getValue().getSDKVesion())
                    .append("\"")
                    .append(",");
        }
        AdvertsInfo.append("}");
        Yodo1ExceptionHandler.getInstance().addSuperProperties(activity, "AdvertsInfo", AdvertsInfo.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YLog.d(TAG + "onActivityDestroyed  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityDestroyed");
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onDestroy(activity);
            }
        }
        Yodo1Analytics.onDestroy(activity);
        // The HTTP and online-config singletons are torn down after the adapters and analytics, so
        // those callbacks still run with both in place.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1OnlineConfig.getInstance().onDestroy();
    }
}
