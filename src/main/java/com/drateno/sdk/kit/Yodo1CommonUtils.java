package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Yodo1CommonUtils {
    private static final String TAG = "[Yodo1CommonUtils]";

    /** Now, in milliseconds since the epoch (UTC). */
    public static long getUTCTime() {
        // Epoch milliseconds are the same in every time zone, so no conversion is needed.
        return System.currentTimeMillis();
    }

    /** The number in the text, or 0 when it is empty or no number. */
    public static long getLongValues(String text) {
        try {
            // Trims first, so " 42 " gives 42. "4.2", "" and values beyond the long range give 0.
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The application meta-data value for the key as text, or null. */
    public static String getMetedataStr(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any value type is returned through toString, so an integer 5 gives "5". An app
            // without meta-data gives null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            YLog.e(TAG, e);
            return null;
        }
    }
}
