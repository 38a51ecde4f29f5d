package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Activity 生命周期交给 Yodo1CoreHelper（Yodo1Application 注册）；stop 之后的 start 先报 restart
 */
public class Yodo1LifecycleForwarder implements Application.ActivityLifecycleCallbacks {

    private final Set<Activity> stopped = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Yodo1CoreHelper.getInstance().onActivityCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (stopped.remove(activity)) {
            Yodo1CoreHelper.getInstance().onActivityRestart(activity);
        }
        Yodo1CoreHelper.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Yodo1CoreHelper.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Yodo1CoreHelper.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped.add(activity);
        Yodo1CoreHelper.getInstance().onActivityStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stopped.remove(activity);
        Yodo1CoreHelper.getInstance().onActivityDestroy(activity);
    }
}
