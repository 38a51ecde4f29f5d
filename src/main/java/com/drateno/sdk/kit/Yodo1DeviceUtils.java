package com.drateno.sdk.kit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class Yodo1DeviceUtils {
    private static final String TAG = "[Yodo1DeviceUtils]";
    private static final String KEY_DEVICE_ID = "YDEVICEID";

    /** The SDK's id of this install: made once and kept in the preferences (key YDEVICEID). */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = Yodo1SharedPreferences.getString(context, KEY_DEVICE_ID);
        // An empty stored value is replaced as well as a missing one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but later reads in this process see the new id at
            // once.
            Yodo1SharedPreferences.put(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers never see null.
        return id == null ? "" : id;
    }

    public static String getCountryCode(Context context) {
        // May be "" when the locale has no country.
        return locale(context).getCountry();
    }

    public static String getLanguageCode(Context context) {
        return locale(context).getLanguage();
    }

    /** The IMEI, or "" when it cannot be read (no permission, no phone, Android 10 and later). */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Google advertising id through Google Play services when the app has them, else "".
     * Blocks: call it off the main thread.
     */
    public static String getGoogleAdId(Context context) {
        try {
            // Reflection lets the SDK run without Play services classes. A missing class ends in
            // the catch and gives "".
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            YLog.d(TAG, "No Google advertising id: " + e);
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    private static Locale locale(Context context) {
        // getLocales needs API 24. Index 0 is the user's primary locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
