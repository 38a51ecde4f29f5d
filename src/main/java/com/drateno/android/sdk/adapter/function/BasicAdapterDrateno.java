/*
 * Channel adapter for basic lifecycle hooks. Every activity and application callback is a no-op,
 * while each splash callback and isMusicEnabled pass straight to BasicAdapterBase. Splash
 * behaviour and the music setting are therefore whatever the base class provides.
 */
package com.drateno.android.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.adapter.function.BasicAdapterBase;

/**
 * Basic adapter for the Drateno channel. Activity and application callbacks are deliberately empty.
 */
public class BasicAdapterDrateno extends BasicAdapterBase {

	/**
	 * These overrides do not call super, so whatever BasicAdapterBase does for these activity
	 * calls does not run for this channel.
	 */
	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * The application hooks also skip BasicAdapterBase, so nothing runs here on application
	 * create, attach, trim-memory, low-memory or configuration change.
	 */
	@Override
	public void onCreateApplication(Application application) {

	}

	@Override
	public void attachBaseContextApplication(Application application, Context base) {

	}

	@Override
	public void onTrimMemoryApplication(Application application, int level) {

	}

	@Override
	public void onLowMemoryApplication(Application application) {

	}

	@Override
	public void onConfigurationChanged(Application application, Configuration newConfig) {

	}

	/**
	 * Unlike the activity hooks above, the splash hooks delegate to BasicAdapterBase; removing a
	 * super call here drops the base behaviour for that step.
	 */
	@Override
	public void splashOnCreate(Activity activity) {
		super.splashOnCreate(activity);
	}

	@Override
	public void splashOnStart(Activity activity) {
		super.splashOnStart(activity);

	}

	@Override
	public void splashOnResume(Activity activity) {
		super.splashOnResume(activity);

	}

	@Override
	public void splashOnPause(Activity activity) {
		super.splashOnPause(activity);

	}

	@Override
	public void splashOnRestart(Activity activity) {
		super.splashOnRestart(activity);

	}

	@Override
	public void splashOnStop(Activity activity) {
		super.splashOnStop(activity);

	}

	@Override
	public void splashOnDestroy(Activity activity) {
		super.splashOnDestroy(activity);
	}

	@Override
	public void splashOnNewIntent(Activity activity, Intent intent) {
		super.splashOnNewIntent(activity, intent);

	}

	@Override
	public void splashOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.splashOnActivityResult(activity, requestCode, resultCode, data);

	}

	@Override
	public boolean isMusicEnabled(Activity activity) {
		// Returns the base class answer unchanged, so this channel has no music setting of its
		// own.
		return super.isMusicEnabled(activity);
	}

}
