/*
 * Callbacks that plug-ins implement to follow the host's lifecycle: three application events, from
 * attaching the base context to low memory, then activity events from creation to destruction,
 * plus activity results. Every method is abstract, so an implementer must provide each one, even
 * if its body is empty.
 */
package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Application and activity callbacks that Yodo1Application dispatches to the listeners registered
 * through Yodo1BridgeUtils.
 */
public interface ILifeCycle {

    void onApplicationAttachBaseContext(Application application);

    void onApplicationOnCreate(Application application);

    void onApplicationOnLowMemory(Application application);

    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
