/*
 * Interstitial adapter where this class never requests a load itself. onCreate runs a setup call
 * and registers one listener with the SDK, and that listener sets isLoaded on onAdReady.
 * reloadInterstitialAdvert only stores the load callback, so readiness reaches a caller only if
 * onAdReady fires after that call. Show, click and close events are forwarded to the show callback
 * stored by showIntersititalAdvert.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends a {

	private boolean isLoaded = false;
	private b intersititalCallback;
	private c callback;

	@Override
	public String getAdvertCode() {
		return "Oneway";
	}

	@Override
	public void onCreate(Activity context) {
		com.pritetor.a.c.b.a().a(context);
		// interstitialAdListener is a field initializer, so it is already built when init receives
		// it here.
		OWInterstitialAd.init(interstitialAdListener);
	}

    public void onRestart(Activity context) {
    }
	

    @Override
    public void onStart(Activity context) {
    }

	@Override
	public void onResume(Activity context) {
		
		
	}

	@Override
	public void onPause(Activity context) {
		
	}

	@Override
	public void onStop(Activity context) {
		
	}

	@Override
	public void onDestroy(Activity context) {
	}
	

	@Override
	public void reloadInterstitialAdvert(Activity context, c callback) {
		// Nothing is requested here; the stored callback is used only by a later onAdReady.
		this.callback = callback;
	}


	private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {

		@Override
		public void onAdReady() {
			// Set only by the SDK's ready event and cleared after each show attempt.
			isLoaded = true;
			if(callback!=null){
				callback.a(1, getAdvertCode());
			}
		}

		@Override
		public void onAdShow(String s) {
			if (intersititalCallback != null) {
				intersititalCallback.a(4, getAdvertCode());
			}
		}

		@Override
		public void onAdClick(String s) {
			if (intersititalCallback != null) {
				intersititalCallback.a(2, getAdvertCode());
			}
		}

		@Override
		public void onAdClose(String adUnitId, OnewayAdCloseType onewayAdCloseType) {
			if (intersititalCallback != null) {
				intersititalCallback.a(0, getAdvertCode());
			}
		}

		@Override
		public void onSdkError(OnewaySdkError onewaySdkError, String s) {

		}
	};

	@Override
	public void showIntersititalAdvert(Activity context, b intersititalCallback) {
		this.intersititalCallback = intersititalCallback;
		// Both this class's flag and the SDK's isReady must be true, so an ad that was shown once
		// is not shown again until onAdReady fires.
		if (isLoaded && OWInterstitialAd.isReady()) {
			OWInterstitialAd.show(context);
		} else {
			this.intersititalCallback.a(2, "未成功预加载", getAdvertCode());
		}
		// Cleared on both branches, so interstitialAdvertIsLoaded returns false after any show
		// attempt.
		isLoaded = false;
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity context) {
		return isLoaded;
	}

	public void onNewIntent(Activity context, Intent intent) {
		
	}

	@Override
	public void onCreateApplication(Application app) {
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void validateAdsAdapter(Activity context) {
		com.pritetor.a.c.b.a().b(context);
	}
	
}
