/*
 * Splits each lifecycle event between Yodo1AnalyticsManager and the plug-in adapters. Application
 * create, activity create, resume, pause and destroy go to the manager. Start, restart, stop,
 * activity results, new intents and splash events go to each adapter from
 * Yodo1AnalyticsAdapterFactory directly. AppsFlyer events pass straight to the manager.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1AnalyticsManager;

import java.util.Map;

/**
 * Hands the application and activity lifecycle to the analytics plug-ins: the one source of their
 * lifecycle events. It calls the plug-ins' older lifecycle methods (which hand on to the newer
 * ones, see AdapterAnalyzeBase) and the splash methods, so each plug-in gets each event once.
 */
public class Yodo1AnalyticsHelper {
    /**
     * Built eagerly with the class, so getInstance() needs no check or lock.
     */
    private static final Yodo1AnalyticsHelper instance = new Yodo1AnalyticsHelper();

    public static Yodo1AnalyticsHelper getInstance() {
        return instance;
    }

    /** Analytics events of the SDK itself (ads) for AppsFlyer. */
    @SuppressWarnings("unchecked")
    public void eventAppsflyer(String eventName, Map data) {
        // The raw map is cast unchecked; its keys must be Strings for the manager's Map<String,
        // Object> to hold.
        Yodo1AnalyticsManager.getInstance().eventAppsflyer(eventName, (Map<String, Object>) data);
    }

    private Iterable<AdapterAnalyzeBase> adapters() {
        // Fetched on every event, so adapters registered later receive the events after that; the
        // order is that of the factory's map.
        return Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values();
    }

    public void onApplicationCreate(Application application) {
        Yodo1AnalyticsManager.getInstance().onCreateApplication(application);
    }

    public void onSplashCreated(Activity activity) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onSplashOnCreate(activity);
        }
    }

    public void onSplashRestart(Activity activity) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onSplashRestart(activity);
        }
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onSplashNewIntent(activity, intent);
        }
    }

    public void onActivityCreated(Activity activity) {
        // Goes through the manager, unlike start and stop, which call the adapters here.
        Yodo1AnalyticsManager.getInstance().onCreate(activity);
    }

    public void onActivityStarted(Activity activity) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onStart(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        Yodo1AnalyticsManager.getInstance().onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        Yodo1AnalyticsManager.getInstance().onPause(activity);
    }

    public void onActivityRestart(Activity activity) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            // onActivityStarted does not send this; it must be called on its own.
            adapter.onRestart(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onStop(activity);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        Yodo1AnalyticsManager.getInstance().onDestory(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (AdapterAnalyzeBase adapter : adapters()) {
            adapter.onNewIntent(activity, intent);
        }
    }
}
