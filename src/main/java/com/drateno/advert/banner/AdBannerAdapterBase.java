/*
 * Abstract contract that each banner ad network adapter fills in, adding show, hide, remove,
 * load-state and alignment operations to the shared adapter base class.
 */
package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;

public abstract class AdBannerAdapterBase extends AdapterAdvertBase{

	/**
	 * 显示Banner广告
	 */
	public abstract void showBanner(Activity activity, Yodo1AdCallback callback);

	/**
	 * 隐藏Banner广告
	 */
	public abstract void hideBanner(Activity activity);

	/**
	 * Banner去除，销毁广告
	 */
	public abstract void removeBanner(Activity activity);

	/**
	 * 是否加载过Banner广告
	 */
	public abstract boolean hasLoadBanner();

	/**
	 * 设置Banner广告的对齐方式
	 */
	public abstract void setBannerAlign(Activity activity, int align);

	
}
