/*
 * Abstract contract for native ad adapters: each subclass loads an ad through reloadNativeAdvert,
 * reports whether it is ready, shows it at a position and size the caller gives, and removes it.
 */
package com.drateno.advert.adnative;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;

public abstract class AdNativeAdapterBase extends AdapterAdvertBase {

	/**
	 * Position and size arrive as floats and are handed to the subclass unchanged.
	 */
	public abstract void showNativeAdvert(Activity activity, float posX, float posY, float width, float height, Yodo1AdCallback callback);

	public abstract void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) ;

	public abstract boolean nativeAdvertIsLoaded(Activity activity);

	public abstract void removeNativeAdvert(Activity activity);
	
}
