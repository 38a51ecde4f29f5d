/*
 * Interstitial adapter built around one SDK handler object, mMvRewardVideoHandler. onCreate runs a
 * setup call, reads two unit ids into static fields and, when at least one is present, builds the
 * handler and registers a single listener. That listener sends load results to the load callback
 * and show, close, failure and click events to the show callback. reloadInterstitialAdvert stores
 * the load callback and asks the handler to load, and showIntersititalAdvert shows only when the
 * handler's own check passes. Both callbacks are fields, so each event goes to the callback passed
 * most recently.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.f.f;
import com.mintegral.msdk.f.i;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

public class AdvertAdaptermintegral extends a {

	/**
	 * Set by onVideoLoadSuccess and cleared after every show attempt; it is what
	 * interstitialAdvertIsLoaded returns.
	 */
	private boolean isLoded = false;
	private b intersititalCallback;
	private c callback;
	/**
	 * Stays null when onCreate finds both ids empty, which turns reload into a no-op and makes
	 * every show take the failure branch.
	 */
	private f mMvRewardVideoHandler;

	@Override
	public String getAdvertCode() {
		return "mintegral";
	}

	@Override
	public void onCreate(Activity context) {
		com.pritetor.a.b.b.a().b(context);

		com.pritetor.a.b.a.e = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd,  "mintegral",  "ad_mintegral_interstitialUnitId");
		com.pritetor.a.b.a.f = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd,  "mintegral",  "ad_mintegral_interstitialId");

		// The handler is skipped only when both ids are empty; it is built with id e even if only
		// f is set.
		if (TextUtils.isEmpty(com.pritetor.a.b.a.e)&& TextUtils.isEmpty(com.pritetor.a.b.a.f)) {
			d.d("Mobvista  RewardUnitId未获取到");
		}else {
			mMvRewardVideoHandler = new f(context, com.pritetor.a.b.a.e);
			mMvRewardVideoHandler.a(new i() {
				@Override
				public void onVideoLoadSuccess(String unitID) {
					d.b("Mobvista  onVideoLoadSuccess");
					// The flag is set before the callback runs, so a caller that checks
					// interstitialAdvertIsLoaded inside that callback sees true.
					isLoded = true;
					if(callback !=null){
						callback.a(1, getAdvertCode());
					}
				}

				@Override
				public void onVideoLoadFail(String msg) {
					d.b("Mobvista  onVideoLoadFail ： "+msg);
					if(callback !=null){
						callback.a(0, getAdvertCode());
					}
				}

				@Override
				public void onAdShow() {
					d.b("Mobvista  onAdShow");
					if(intersititalCallback != null){
						intersititalCallback.a(4, getAdvertCode());
					}
				}

				@Override
				public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {
					// The close event reports code 0 to the show callback whatever isCompleteView
					// holds; the reward values are only passed to the log call.
					d.b("Mobvista  reward info :RewardName:  "+ RewardName + "  RewardAmout: "+RewardAmout+"  isCompleteView:   "+isCompleteView);
					if(intersititalCallback != null){
						intersititalCallback.a(0,  getAdvertCode());
					}
				}

				@Override
				public void onShowFail(String hs) {
					d.b("Mobvista  onShowFail="+hs);
					if(intersititalCallback != null){
						// Unlike the other events, show failure passes the SDK's message through
						// to the callback.
						intersititalCallback.a(0, hs, getAdvertCode());
					}
				}

				@Override
				public void onVideoAdClicked(String RrwardId) {
					d.b("Mobvista  onVideoAdClicked");
					if (intersititalCallback != null) {
						intersititalCallback.a(2, getAdvertCode());
					}

				}
			});
		}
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
		d.c("Mobvista reloadInterstitialAdvert");
		this.callback = callback;
		// With no handler nothing is requested, so the callback stored above is not called.
		if(mMvRewardVideoHandler!=null){
			mMvRewardVideoHandler.a();
		}
	}

	@Override
	public void showIntersititalAdvert(Activity context, b intersititalCallback) {
		this.intersititalCallback = intersititalCallback;
		d.c("Mobvista showIntersititalAdvert");
		// Readiness comes from the handler's b() result, not from isLoded.
		if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.b()) {
			// The show call uses the second id, f, while the handler was built with e.
			mMvRewardVideoHandler.a(com.pritetor.a.b.a.f);
		} else {
			intersititalCallback.a(2, "未成功预加载", getAdvertCode());
		}
		// Cleared after every attempt, so interstitialAdvertIsLoaded returns false until the next
		// onVideoLoadSuccess.
		isLoded = false;
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity context) {
		return isLoded;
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
		com.pritetor.a.b.b.a().a(context);
	}
	
}
