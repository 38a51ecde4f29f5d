/*
 * Gives every callback of three groups (ILifecycle, the older names and the splash screen) an
 * empty body, and isMusicEnabled a default of true. ChannelAdapterFactory builds subclasses with
 * Class.newInstance and keeps one only when it is assignable to this class, so a subclass needs a
 * public no-argument constructor.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.adapter.ILifecycle;

/**
 * A channel's basic adapter. Every callback is a no-op here: channels override the ones they
 * need, under either set of names (the application/activity names of ILifecycle, or the older
 * onCreate... names), plus the splash callbacks.
 */
public class BasicAdapterBase implements ILifecycle {

    // ILifecycle
    @Override
    public void onApplicationAttach(Application application, Context context) {
    }

    /**
     * The base does not link the two name sets: onApplicationCreate does not call
     * onCreateApplication, nor the reverse, so which one runs for a channel depends only on which
     * the caller invokes.
     */
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationLowMemory(Application application) {
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent newIntent) {
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Has no older-name twin, so a channel reacts to the back key only by overriding this method.
     */
    @Override
    public void onActivityBackPressed(Activity activity) {
    }

    // Older names
    public void onCreateApplication(Application application) {
    }

    /**
     * Older counterpart of onApplicationAttach; the context passed here is the base context.
     */
    public void attachBaseContextApplication(Application application, Context base) {
    }

    public void onTrimMemoryApplication(Application application, int level) {
    }

    public void onLowMemoryApplication(Application application) {
    }

    /**
     * Takes the Application, matching onApplicationConfigurationChanged rather than any activity
     * callback.
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * An ordinary method taking the Activity, not an override of Activity.onCreate, since this
     * class extends no Activity.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * The older names have no onActivityResult or back-press counterpart; those exist only under
     * the ILifecycle names.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    // Splash
    public void splashOnCreate(Activity activity) {
    }

    public void splashOnStart(Activity activity) {
    }

    public void splashOnResume(Activity activity) {
    }

    public void splashOnPause(Activity activity) {
    }

    public void splashOnRestart(Activity activity) {
    }

    public void splashOnStop(Activity activity) {
    }

    public void splashOnDestroy(Activity activity) {
    }

    public void splashOnNewIntent(Activity activity, Intent intent) {
    }

    /**
     * The splash group has no permissions or back-press callback, unlike the game activity groups.
     */
    public void splashOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Whether the game may play its music; channels with their own sound switch override it.
     */
    public boolean isMusicEnabled(Activity activity) {
        // The base never mutes the game; a channel returns false to keep the game silent.
        return true;
    }
}
