/*
 * Reads connectivity state from ConnectivityManager and TelephonyManager. Each check returns
 * false, -1 or an empty string when the service or network info is missing, rather than failing.
 * getAPNType is the exception: it requires a non-null context.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {
    /**
     * 网络是否连接
     * <p>
     * 添加权限 <uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing connectivity service or no active network all end in false.
        if (context == null) {
            return false;
        }
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            info = connectivity.getActiveNetworkInfo();
        }
        if (info != null) {
            // This reports isAvailable(), not isConnected(), so it answers whether connectivity is
            // possible rather than whether a connection is up.
            return info.isAvailable();

        }
        return false;
    }

    /**
     * Wifi 是否连接
     * <p>
     * 添加权限 <uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            // Wi-Fi info is fetched by type, so the answer does not depend on which network is
            // currently active.
            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (info != null) {
            return info.isAvailable();

        }
        return false;
    }

    /**
     * 移动数据是否连接
     * <p>
     * 添加权限 <uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     */
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            // Same as the Wi-Fi check, but for the mobile type.
            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if (info != null) {
            return info.isAvailable();

        }
        return false;
    }

    /**
     * 获取网络类型
     * <p>
     * 添加权限 <uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            NetworkInfo info = null;
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != connectivity) {
                info = connectivity.getActiveNetworkInfo();
            }

            if (info != null && info.isAvailable()) {
                // Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE. -1
                // means there is no context, no service or no available active network.
                return info.getType();
            }
        }
        return -1;
    }

    /**
     * 获取网络类型
     *
     * @return 有线wifi为 “wifi”，2g为“2g”，3g为“3g”，4g为“4g”,其它为other
     */
    public static String getAPNType(Context context) {
        // Unlike the other checks, the context is used without a null check. The empty string
        // comes back when there is no active network, and also when the active network is neither
        // Wi-Fi nor mobile.
        String netType = "";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A roaming device, or one with no telephony service, is reported as "other" without
            // reading the subtype. Otherwise the subtype picks the label: HSDPA gives "3g", for
            // example, and any subtype not listed stays "other".
            if (mTelephony != null && !mTelephony.isNetworkRoaming()) {
                netType = "other";
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                        netType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000  kbps
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                        netType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                        netType = "4g";
                        break;
                    default:
                        break;
                }
            } else {
                netType = "other";
            }
        }
        return netType;
    }
}
