/*
 * Interstitial adapter that shows a native express ad inside a full-screen RelativeLayout overlay.
 * onCreate reads the ids into static fields, adds the overlay to the activity's content view and
 * picks an ad size from the current orientation. reloadInterstitialAdvert then requests one ad,
 * and the listener keeps the returned view and reports to the load callback.
 * showIntersititalAdvert adds that view to the overlay and renders it, while exposure, click and
 * close events go to the show callback. onCreate must run first, because the reload, show and
 * listener steps rely on the container and adSize it sets.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

import java.util.List;

public class AdvertAdaptergdt extends a {

	/**
	 * Latest ad from onADLoaded; each new load destroys and replaces the previous one, and
	 * onDestroy destroys it.
	 */
	private NativeExpressADView nativeExpressADView;
	private boolean isLoaded = false;
	/**
	 * Overlay added once in onCreate; ad views are added to it on show and removed on close or on
	 * the next load.
	 */
	private RelativeLayout container;
	private c callback;
	/**
	 * Stored by showIntersititalAdvert and used by the listener's exposure, click and close
	 * events.
	 */
	private b intersititalCallback;
	private NativeExpressAD nativeExpressAD;
	/**
	 * Chosen once in onCreate, so a rotation after that still uses the size picked for the
	 * original orientation.
	 */
	private ADSize adSize;

	@Override
	public String getAdvertCode() {
		return "gdt";
	}

	@Override
	public void onCreate(Activity context) {
		com.pritetor.a.a.a.a = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd,  "gdt",  "ad_gdt_interstitial_id");
		com.pritetor.a.a.a.c = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd,  "gdt",  "ad_gdt_app_id");
		FrameLayout layout = (FrameLayout) context.findViewById(android.R.id.content);
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// -1 is the value of RelativeLayout.TRUE, which turns the centering rule on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		container.setLayoutParams(params);
		layout.addView(container);
		// Portrait and landscape get different width arguments; the height argument is the same in
		// both.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			d.c("Advert, showIntersititalAdvert , Gdt   竖屏广告");
			adSize = new ADSize(-1, -2);
		}else{
			d.c("Advert, showIntersititalAdvert , Gdt   横屏广告");
			adSize = new ADSize(340, -2);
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
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
	}
	

	@Override
	public void reloadInterstitialAdvert(Activity context, c callback) {
		// Clearing the flag first makes interstitialAdvertIsLoaded return false until a new
		// onADLoaded arrives.
		isLoaded = false;
		this.callback = callback;
		// The request is skipped only when both ids are empty.
		if (TextUtils.isEmpty( com.pritetor.a.a.a.c)&& TextUtils.isEmpty( com.pritetor.a.a.a.a)) {
			d.c("GDT appid或者插屏ID为空 ");
		}else{
			// A new NativeExpressAD is built on every reload; adListener is a field initializer,
			// so it is already set by this point.
			nativeExpressAD = new NativeExpressAD(context, adSize,  com.pritetor.a.a.a.c,  com.pritetor.a.a.a.a, adListener);
			nativeExpressAD.setVideoOption(new VideoOption.Builder()
					.setAutoPlayPolicy(0)// WIFI 环境下可以自动播放视频
					.setAutoPlayMuted(true)  //自动播放时为静音
					.build());
			// The loaded views arrive later in adListener.onADLoaded, which reads only the first
			// element of the list.
			nativeExpressAD.loadAD(1);
		}
	}
	
	private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
		@Override
		public void onADLoaded(List<NativeExpressADView> list) {
			isLoaded = true;
			//回调成功
			d.c("Advert, Gdt Interstitial onADReceive ... ");
			//销毁之前的广告
			if(nativeExpressADView!=null){
				// The previous ad is destroyed before its reference is overwritten a few lines
				// below.
				nativeExpressADView.destroy();
			}
			// Makes the overlay visible again after an earlier onADClosed set it to GONE.
			if (container.getVisibility() != View.VISIBLE) {
				container.setVisibility(View.VISIBLE);
			}
			if(container.getChildCount()>0){
				container.removeAllViews();
			}
			// Only this view is kept; it is not added to the container until
			// showIntersititalAdvert runs.
			nativeExpressADView = list.get(0);
			if(callback!=null){
				callback.a(1, getAdvertCode());
			}
		}
		@Override
		public void onNoAD(AdError adError) {
			isLoaded = false;
			d.d("Advert, Gdt Interstitial onNoAD ... ");
			if(callback!=null){
				callback.a(0, getAdvertCode());
			}
		}
		//广告播放结束

		@Override
		public void onADClosed(NativeExpressADView view) {
			d.c("Advert Gdt onAdClose ...");
			//移除广告的容器，并设置不可见
			if (container != null && container.getChildCount() > 0) {
				container.removeAllViews();
				container.setVisibility(View.GONE);	
			}
			if(intersititalCallback!=null){
				intersititalCallback.a(0,  getAdvertCode());
			}
		}
		
		@Override
		public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
		}
		@Override
		public void onADExposure(NativeExpressADView nativeExpressADView) {
			//广告展示回调
			d.c("Advert Gdt onADOpened ...");
			if(intersititalCallback!=null){
				intersititalCallback.a(4, getAdvertCode());
			}
		}
		@Override
		public void onADClicked(NativeExpressADView nativeExpressADView) {
			//广告被点击回调
			if(intersititalCallback!=null){
				intersititalCallback.a(2, getAdvertCode());
			}
		}
		@Override
		public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
			//离开当前app回调
		}
		@Override
		public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
			//局部全屏退出回调

		}

		@Override
		public void onRenderFail(NativeExpressADView view) {
		}

		@Override
		public void onRenderSuccess(NativeExpressADView view) {
		}
	};

	@Override
	public void showIntersititalAdvert(Activity context, b intersititalCallback) {
		d.c("Advert, showIntersititalAdvert , Gdt");

		this.intersititalCallback = intersititalCallback;
		// Both checks are needed: the view survives a failed reload, but reloadInterstitialAdvert
		// clears isLoaded.
		if (nativeExpressADView != null&&isLoaded) {
			// The size chosen in onCreate is applied again here, and the view is then centred in
			// the full-screen overlay.
			nativeExpressADView.setAdSize(adSize);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			nativeExpressADView.setLayoutParams(params);

			container.addView(nativeExpressADView);
			// Rendering starts after the view is attached; exposure, click and close events then
			// come through adListener.
			nativeExpressADView.render();
		}else{
			if(this.intersititalCallback!=null){
				this.intersititalCallback.a(2,"未成功预加载", getAdvertCode());
			}
		}
		// Cleared on both branches, so each loaded ad is offered once and another reload is needed
		// before the next show.
		isLoaded = false;
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity context) {
		return isLoaded;
	}

	public void onNewIntent(Activity context, Intent intent) {

	}

	@Override
	public void onCreateApplication(Application application) {

	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
	}

}
