/*
 * Declares one callback per application event (attach, create, memory, configuration) and per game
 * activity event (create through destroy, results, new intents, permissions, back press), each
 * given the Application or Activity it concerns. BasicAdapterBase implements all of them with
 * empty bodies.
 */
package com.drateno.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Application and game activity callbacks, as the SDK hub and the channel adapters receive them.
 */
public interface ILifecycle {

    void onApplicationAttach(Application application, Context context);

    void onApplicationCreate(Application application);

    void onApplicationLowMemory(Application application);

    void onApplicationTrimMemory(Application application, int level);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult:
     * grantResults[i] answers permissions[i].
     */
    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityBackPressed(Activity activity);
}
