/*
 * Banner adapter for one ad network. onCreate reads the banner and app ids into static fields of
 * another class and reads a refresh interval, then builds a BannerView and starts its load; that
 * view's listener is the only place isLoaded is set true. showBanner reuses the view, or rebuilds
 * it if it is gone, attaches it only after a successful load, and reports either outcome through
 * the callback passed in. hideBanner only detaches the view, while removeBanner also destroys it
 * and drops the reference, so the next showBanner builds and loads a fresh one.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.a.a;
import com.drateno.advert.a.b;
import com.drateno.advert.a.c;
import com.drateno.e.a.d;

public class AdvertAdaptergdt extends a {

	private BannerView bv;
	private c callback;
	/**
	 * Alignment value passed to the attach call in showBanner; setBannerAlign replaces it, so a
	 * new value applies from the next showBanner on.
	 */
	private int align = 34;
	/**
	 * Read from config in onCreate and handed to setRefresh when the view is built, so it must be
	 * parsed before initBanner runs.
	 */
	private int refreshTime = 15;
	/**
	 * Set only by the listener's load results and cleared by removeBanner; showBanner and
	 * hasLoadBanner both decide from it.
	 */
	private boolean isLoaded = false;
	
	@Override
	public String getAdvertCode() {
		return "gdt";
	}

	@Override
	public void onCreate(Activity context) {
		com.pritetor.a.a.a.b = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_BannerAd, "gdt", "ad_gdt_banner_id");
		com.pritetor.a.a.a.c = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_BannerAd, "gdt", "ad_gdt_app_id");
		String refreshTimeStr = com.drateno.c.a.a().a("Platform_AdsRefreshInterval", "15");
		// A non-numeric config value makes Integer.valueOf throw NumberFormatException here,
		// before any banner is built.
		refreshTime =Integer.valueOf(refreshTimeStr);
		// The banner is skipped only when both ids are empty; if just one is empty, initBanner
		// still runs.
		if (TextUtils.isEmpty(com.pritetor.a.a.a.c) && TextUtils.isEmpty(com.pritetor.a.a.a.b)) {
			d.c("Gdt  SDKKey  is null");
		} else {
			initBanner(context);
		}
	}
	

	private void initBanner(Activity context) {
		// The null guard keeps repeated onCreate or showBanner calls from creating a second view
		// and listener.
		if(bv == null ){
			bv = new BannerView(context, ADSize.BANNER,com.pritetor.a.a.a.c,com.pritetor.a.a.a.b);
			// Gdt设置刷新频率
			bv.setRefresh(refreshTime);
			bv.setADListener(new AbstractBannerADListener() {
				@Override
				public void onADReceiv() {
					d.b("Gdt onADReceiv ");
					// The listener runs after loadAD returns, so until it fires showBanner takes
					// the failure branch.
					isLoaded = true;
				}

				@Override
				public void onNoAD(AdError error) {
					d.b("Gdt onNoAD ");
					isLoaded = false;
				}
			});
			bv.loadAD();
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
	public void showBanner(Activity context, c callback) {
		this.callback = callback;
		if (TextUtils.isEmpty(com.pritetor.a.a.a.c) && TextUtils.isEmpty(com.pritetor.a.a.a.b)) {
			d.d("Gdt  SDKKey  is null");
			callback.a(0,"SDK_KEY null", getAdvertCode());
		}else{
			// bv is null here after removeBanner, or when onCreate skipped the build; rebuilding
			// starts a new load but does not wait for it.
			if(bv == null){
				initBanner(context);
			}
			// A view built just above has only started loading, so this path reports
			// onAdFailedToLoad unless the listener has already fired; a later call can succeed.
			if(isLoaded){
				d.b("Gdt showBanner ");
				b.a(context, bv, align);
				callback.a(4, getAdvertCode());
			}else{
				callback.a(0,"onAdFailedToLoad", getAdvertCode());
			}
		}
	}

	@Override
	public void hideBanner(Activity context) {
		d.b("Gdt hideBanner ");
		if(bv!=null){
			b.a(context, bv);
		}
	}

	@Override
	public void removeBanner(Activity context) {
		// The flag is cleared even when bv is already null, so hasLoadBanner returns false after
		// any removeBanner call.
		isLoaded = false;
		if(bv!=null){
			b.a(context, bv);
			bv.destroy();
			// Dropping the destroyed view makes the next showBanner call initBanner again instead
			// of reusing it.
			bv = null;
		}
	}
	

	@Override
	public boolean hasLoadBanner() {
		return isLoaded;
	}
	

	public void onNewIntent(Activity context, Intent intent) {
		
	}

	@Override
	public void onCreateApplication(Application app) {
	}
	

	@Override
	public void setBannerAlign(Activity context, int align) {
		// Only the stored value changes; a banner that is already attached is not moved.
		this.align = align;
		d.b("Gdt setBannerAlign");
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void validateAdsAdapter(Activity context) {
		com.pritetor.a.a.b.a().a(context);
	}
	
}
