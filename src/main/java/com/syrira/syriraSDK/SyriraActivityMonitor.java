package com.syrira.syriraSDK;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app as a whole goes to the foreground (started activities go from
 * 0 to 1) or to the background (1 to 0); moving between screens fires nothing.
 */
public class SyriraActivityMonitor implements Application.ActivityLifecycleCallbacks {

    private static SyriraActivityMonitor instance;
    /**
     * Copy-on-write lets a listener add or remove itself while being notified.
     */
    private final List<WPAppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Changed only from the lifecycle callbacks, which run on the main thread.
     */
    private int startedActivities;

    /**
     * Null until register has run.
     */
    public static SyriraActivityMonitor getSyriraActivityMonitor() {
        return instance;
    }

    /**
     * Registers the process-wide monitor once, on the application context.
     */
    public static synchronized void register(Context context) {
        if (instance == null) {
            instance = new SyriraActivityMonitor();
            // startSession runs while the game's activity is started: count it, so that its stop is
            // the first background
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            // Fills process with this process's own state.
            ActivityManager.getMyMemoryState(process);
            // Lower importance means more visible, so both foreground and visible count as one
            // activity already started.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                instance.startedActivities = 1;
            }
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
    }

    public void addListener(WPAppLifecycleListener listener) {
        // Duplicates are ignored, so each listener gets every event exactly once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WPAppLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, foreground); B starts before A stops (2), so nothing fires.
        if (++startedActivities == 1) {
            long now = System.currentTimeMillis();
            for (WPAppLifecycleListener listener : listeners) {
                listener.onForeground(now);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check above zero keeps a stop for an activity started before registering from
        // driving the count negative.
        if (startedActivities > 0 && --startedActivities == 0) {
            long now = System.currentTimeMillis();
            for (WPAppLifecycleListener listener : listeners) {
                listener.onBackground(now);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface WPAppLifecycleListener {
        void onBackground(long backgroundTime);

        void onForeground(long foregroundTime);
    }
}
