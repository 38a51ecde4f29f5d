/*
 * Reports whether a network is connected and which kind it is, folding Android's network type and
 * mobile subtype into four codes of this class.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drateno.advert.utils.NetWorkUtils;

/** Network state; needs ACCESS_NETWORK_STATE. */
@SuppressWarnings("deprecation")
public class Yodo1NetWorkUtils {
    /**
     * Codes of this class, not ConnectivityManager types; APN_4G means any mobile subtype not
     * listed as 2G, so 3G counts as APN_4G.
     */
    public static final int APN_NONE = 0;
    public static final int APN_WIFI = 1;
    public static final int APN_4G = 2;
    public static final int APN_2G = 3;

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }

    /** The ConnectivityManager TYPE_* of the active network, or -1. */
    public static int getConnectedType(Context context) {
        return NetWorkUtils.getConnectedType(context);
    }

    /** {@link #APN_WIFI}, {@link #APN_2G} for a 2G mobile network, {@link #APN_4G} for a faster one, else {@link #APN_NONE}. */
    public static int getAPNType(Context context) {
        // A null context or missing service both lead to APN_NONE below.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return APN_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return APN_WIFI;
        }
        // Ethernet, Bluetooth and other non-mobile types report APN_NONE even while connected.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return APN_NONE;
        }
        // Example: NETWORK_TYPE_EDGE returns APN_2G; NETWORK_TYPE_UMTS or NETWORK_TYPE_LTE falls
        // to the default and returns APN_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return APN_2G;
            default:
                return APN_4G;
        }
    }
}
