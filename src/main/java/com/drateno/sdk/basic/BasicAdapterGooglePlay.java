/*
 * Connects the Google Play account and pay adapters to the application and activity lifecycle. On
 * application creation it reads the publish key into a shared static field, looks up the channel
 * adapter registered as "GooglePlay", and keeps its adapters only when they are the Google Play
 * types. Later activity callbacks initialise them, release the pay adapter and forward activity
 * results. onApplicationCreate must run first, or the activity hooks find null fields and do
 * nothing.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.account.AccountAdapterGooglePlay;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.pay.PayAdapterGooglePlay;

public class BasicAdapterGooglePlay extends BasicAdapterBase {

	/**
	 * Assigned only in onApplicationCreate, and only if the channel's account adapter is an
	 * AccountAdapterGooglePlay; otherwise it stays null, which every use checks.
	 */
	private AccountAdapterGooglePlay accountAdapter;
	/**
	 * Same rule as accountAdapter, for the channel's pay adapter.
	 */
	private PayAdapterGooglePlay payAdapter;
	
	@Override
	public void onApplicationCreate(Application application) {

		// The key is stored in a static field, so it is visible to other code for the rest of the
		// process and is overwritten on each call.
		SdkConfigGoogle.GOOGLE_PUBLISH_KEY = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(SdkConfigGoogle.KEY_GOOGLE_PUBLISH_KEY);//获取渠道参数

		ChannelAdapterBase channelApapter =  ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay");
		// instanceof is false for null, so a channel without a pay adapter just logs and leaves
		// payAdapter null.
		if (channelApapter.getPayAdapter() instanceof PayAdapterGooglePlay) {
			YLog.i("ChannelAdapterGooglePlayGoogle getPayAdapter");
			payAdapter = (PayAdapterGooglePlay) channelApapter.getPayAdapter();
		} else {
			YLog.i("ChannelAdapterGooglePlayGoogle no payAdapter.");
		}
		
		if (channelApapter.getAccountAdapter()  instanceof AccountAdapterGooglePlay) {
			YLog.i("ChannelAdapterGooglePlayGoogle getAccountAdapter");
			accountAdapter = (AccountAdapterGooglePlay) channelApapter.getAccountAdapter();
		} else {
			YLog.i("ChannelAdapterGooglePlayGoogle no accountAdapter.");
		}
		
	}

	@Override
	public void onApplicationAttach(Application application, Context base) {
		
	}

	@Override
	public void onApplicationLowMemory(Application application) {
		
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		
	}

	@Override
	public void onApplicationTrimMemory(Application application, int level) {
		
	}

	@Override
	public void onActivityCreate(Activity activity) {
		// Both adapters are initialised with the same activity; a missing one is skipped.
		if(accountAdapter != null){
			accountAdapter.init(activity);
		}
		if (payAdapter != null) {
			payAdapter.init(activity);
		}
	}

	@Override
	public void onActivityStart(Activity activity) {

	}

	@Override
	public void onActivityRestart(Activity activity) {

	}

	@Override
	public void onActivityResume(Activity activity) {
		
	}

	@Override
	public void onActivityStop(Activity activity) {

	}

	@Override
	public void onActivityDestroy(Activity activity) {
		// Only the pay adapter is released here; the account adapter gets no destroy call.
		if (payAdapter != null) {
			payAdapter.destroy(activity);
		}
	}

	@Override
	public void onActivityPause(Activity activity) {

	}

	@Override
	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {

	}

	@Override
	public void onActivityBackPressed(Activity activity) {

	}

	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results go only to the account adapter, unchanged; the pay adapter never receives them.
		if(accountAdapter != null){
			accountAdapter.onActivityResult(activity,requestCode,resultCode,data);
		}
	}


}
