package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network state; needs ACCESS_NETWORK_STATE. */
@SuppressWarnings("deprecation")
public class Yodo1NetWorkUtils {
    public static final int APN_NONE = 0;
    public static final int APN_WIFI = 1;
    public static final int APN_4G = 2;
    public static final int APN_2G = 3;

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager TYPE_* of the active network, or -1. */
    public static int getConnectedType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** {@link #APN_WIFI}, {@link #APN_2G} for a 2G mobile network, {@link #APN_4G} for a faster one, else {@link #APN_NONE}. */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return APN_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return APN_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return APN_NONE;
        }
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

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
