/*
 * Abstract contract for interstitial adapters: callers preload through reloadInterstitialAdvert,
 * check interstitialAdvertIsLoaded, then call showIntersititalAdvert with a callback that receives
 * display events.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;

public abstract class AdInterstitialAdapterBase extends AdapterAdvertBase {

	/**
	 * 显示插屏广告
	 */
	public abstract void showIntersititalAdvert(Activity activity, Yodo1AdCallback intersititalCallback);
	
	/**
	 * 预加载插屏广告
	 */
	public abstract void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback);
	
	/**
	 * 插屏广告是否加载
	 * */
	public abstract boolean interstitialAdvertIsLoaded(Activity activity);

	
}
