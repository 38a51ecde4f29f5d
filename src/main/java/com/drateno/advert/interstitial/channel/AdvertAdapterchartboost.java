/*
 * Interstitial adapter that drives Chartboost through one fixed location name and uses the SDK's
 * own cache as its load state. onCreate initialises the core helper and registers a delegate;
 * reloadInterstitialAdvert caches an ad, interstitialAdvertIsLoaded asks the SDK whether one is
 * cached, and showIntersititalAdvert shows it or reports an error. The delegate forwards cache,
 * failure, display, click and dismiss events to the callbacks stored by the latest reload and show
 * calls.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.plugin.chartboost.AdConfigChartboost;
import com.drateno.advert.plugin.chartboost.AdvertCoreChartboost;
import com.drateno.sdk.kit.YLog;

public class AdvertAdapterchartboost extends AdInterstitialAdapterBase{

	/**
	 * Set by reloadInterstitialAdvert and read by the delegate's cache and failure events; null
	 * until the first reload.
	 */
	private Yodo1ReloadCallback callback;
	private Yodo1AdCallback intersititalCallback;
	
	@Override
	public String getAdvertCode() {
		return "Chartboost";
	}
	
	/**
	 * Registered with the SDK in onCreate; every interstitial event arrives here and is passed to
	 * whichever callbacks are stored at that moment.
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() {
		
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			YLog.e("Chartboost didFailToLoadInterstitial, location = " + error.toString());
			if (callback != null){
				// Failure code 6 with a detail of 0; the error's enum name is the only description
				// passed on.
				callback.onReloadFailed(6, 0, "error : " + error.name(), getAdvertCode());
			}
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			YLog.e("Chartboost shouldDisplayInterstitial, location = " + location);
			// Returning true lets the SDK display without any veto from this adapter.
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			YLog.e("Chartboost shouldRequestInterstitial, location = " + location);
			// Returning true lets every cache request go through.
			return true;
		}

		@Override
		public void didDismissInterstitial(String location) {
			YLog.e("Chartboost didDismissInterstitial, location = " + location);
			if (intersititalCallback != null){
				// Dismiss sends event 0, the same code the AdMob adapter sends on close.
				intersititalCallback.onEvent(0, getAdvertCode());
			}
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			YLog.i("Chartboost didFailToRecordClick, error = " + error + ", uri = " + uri);
		}

		@Override
		public void didCacheInterstitial(String location) {
			YLog.e("Chartboost didCacheInterstitial, location = " + location);
			if (callback != null){
				callback.onReloadSuccess(getAdvertCode());
			}
		}

		@Override
		public void didCloseInterstitial(String location) {
			// Only logged; the dismiss event above is the one that notifies the caller.
			YLog.e("Chartboost didCloseInterstitial, location = " + location);
		}

		@Override
		public void didClickInterstitial(String location) {
			YLog.e("Chartboost didClickInterstitial, location = " + location);
			if (intersititalCallback != null){
				// A click is reported as event 2.
				intersititalCallback.onEvent(2, getAdvertCode());
			}
		}

		@Override
		public void didDisplayInterstitial(String location) {
			YLog.e("Chartboost didDisplayInterstitial, location = " + location);
			if (intersititalCallback != null){
				// A display is reported as event 4.
				intersititalCallback.onEvent(4, getAdvertCode());
			}
		}
	};
	
	@Override
	public void showIntersititalAdvert(Activity activity,
			Yodo1AdCallback intersititalCallback) {
		this.intersititalCallback = intersititalCallback;
		YLog.e("Chartboost showIntersititalAdvert, 展示");
		// Config counts as missing only when both the app id and the signature are empty; if
		// either is set the SDK is used.
		if(TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_APP_ID)&&TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_SIGNATURE_ID)){//如果开发者没有填写基本参数
			YLog.e("Chartboost  appid  is null");
			intersititalCallback.onAdError(2, "Chartboost  appid  is null", getAdvertCode());
		}else{
			if(this.interstitialAdvertIsLoaded(activity)){
				// The location name must match the one cached in reloadInterstitialAdvert and
				// checked in interstitialAdvertIsLoaded, or the SDK finds no cached ad.
				Chartboost.showInterstitial("Leaderboard");
			}else {
				YLog.e("Chartboost showIntersititalAdvert, 未成功预加载");
				intersititalCallback.onAdError(2, "未成功预加载", getAdvertCode());
			}
		}
		
	}

	@Override
	public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
		this.callback = reloadCallback;
		// With no config, nothing is cached and no callback fires, so the caller gets no reload
		// result.
		if(TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_APP_ID)&&TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_SIGNATURE_ID)){//如果开发者没有填写基本参数
			YLog.e("Chartboost  appid  is null");
		}else {
			Chartboost.cacheInterstitial("Leaderboard");
			YLog.e("Chartboost reloadInterstitialAdvert, 预加载");
		}
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity activity) {
		boolean flag;
		if(TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_APP_ID)&&TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_SIGNATURE_ID)){//如果开发者没有填写基本参数
			YLog.e("Chartboost  appid  is null");
			flag = false;
		}else{
			// Readiness comes from the SDK's cache for the fixed location, not from a field kept
			// here.
			flag = Chartboost.hasInterstitial("Leaderboard");
		}
		
		return flag;
	}

	@Override
	public void onCreateApplication(Application application) {
		
	}

	@Override
	public void validateAdsAdapter(Activity activity) {
		AdvertCoreChartboost.getInstance().validateAdsAdapter(activity);
	}

	@Override
	public void onCreate(Activity activity) {
		AdvertCoreChartboost.getInstance().init(activity);
		
		// The delegate is set after the core helper's init, and the adapter receives no SDK events
		// before this runs.
		Chartboost.setDelegate(delegate);
	}

	@Override
	public void onResume(Activity activity) {
		AdvertCoreChartboost.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		AdvertCoreChartboost.getInstance().onPause(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		AdvertCoreChartboost.getInstance().onDestroy(activity);
	}

}
