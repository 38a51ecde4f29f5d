/*
 * Registers itself in Yodo1Builder as soon as a base context exists, then forwards application
 * events to Yodo1CoreHelper and to every ILifeCycle that Yodo1BridgeUtils returns. Activity events
 * go through a LifeCycleDispatcher registered in onCreate, which also derives a restart event from
 * a start that follows a stop. For activity creation the bridge listeners run before the core
 * helper; for the other events the core helper runs first. Trim-memory and configuration changes
 * reach only the core helper.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.ILifeCycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The game's application: it hands itself to the Yodo1Builder and dispatches the application and
 * activity lifecycle to the listeners registered through Yodo1BridgeUtils.
 */
public class Yodo1Application extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the core helper and listeners run, so code they reach that reads
        // Yodo1Builder.getApplication(), such as ProductData loading, sees this instance instead
        // of null.
        Yodo1Builder.getInstance().setApplication(this);
        Yodo1CoreHelper.getInstance().onApplicationAttach(this, base);
        for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
            lifeCycle.onApplicationAttachBaseContext(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per process, before the helpers' create handlers run, so activity events
        // from this point on are dispatched.
        registerActivityLifecycleCallbacks(new LifeCycleDispatcher());
        Yodo1CoreHelper.getInstance().onApplicationCreate(this);
        for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
            lifeCycle.onApplicationOnCreate(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Yodo1CoreHelper.getInstance().onApplicationLowMemory(this);
        for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
            lifeCycle.onApplicationOnLowMemory(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Unlike the other application events, this one and configuration changes are not passed
        // to the bridge listeners.
        Yodo1CoreHelper.getInstance().onApplicationTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Yodo1CoreHelper.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    /**
     * Activity callbacks to the Hub and the bridge listeners; a start after a stop is a restart.
     */
    private static class LifeCycleDispatcher implements ActivityLifecycleCallbacks {
        /**
         * Holds activities that have stopped and have not yet started again or been destroyed.
         * Weak keys let a stopped activity that is never destroyed be collected instead of being
         * held here.
         */
        private final Set<Activity> stopped = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Creation is the one activity event where the bridge listeners run before the core
            // helper.
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                lifeCycle.onActivityCreated(activity, bundle);
            }
            Yodo1CoreHelper.getInstance().onActivityCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // remove() returns true only when the activity was in the set. Example: create, start
            // (false), stop (added), start again (true), so onActivityRestart goes out just before
            // onActivityStart, as in the platform's own order.
            boolean restart = stopped.remove(activity);
            if (restart) {
                Yodo1CoreHelper.getInstance().onActivityRestart(activity);
            }
            Yodo1CoreHelper.getInstance().onActivityStart(activity);
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                if (restart) {
                    // Each listener gets its restart immediately before its own start.
                    lifeCycle.onActivityRestart(activity);
                }
                lifeCycle.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Yodo1CoreHelper.getInstance().onActivityResume(activity);
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                lifeCycle.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Yodo1CoreHelper.getInstance().onActivityPause(activity);
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                lifeCycle.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Recorded before forwarding, so the next start of this activity counts as a restart.
            stopped.add(activity);
            Yodo1CoreHelper.getInstance().onActivityStop(activity);
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                lifeCycle.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dropped on destroy, so a destroyed activity never counts as stopped.
            stopped.remove(activity);
            Yodo1CoreHelper.getInstance().onActivityDestroy(activity);
            for (ILifeCycle lifeCycle : Yodo1BridgeUtils.getLifeCycles()) {
                lifeCycle.onActivityDestroyed(activity);
            }
        }
    }
}
