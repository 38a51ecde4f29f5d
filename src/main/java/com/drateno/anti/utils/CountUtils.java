/*
 * Keeps a per-domain counter in shared preferences that counts only within the current local
 * calendar day. Each key is the prefix plus the domain, and plusOnce and getCount share the same
 * day test through TimeUtils.isSameDay.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

@Deprecated
public class CountUtils {

    private static final String KEY_COUNT = "drateno_anti_cert_count_";
    private static final String KEY_TIMESTAMP = "drateno_anti_cert_timestamp_";

    public static void plusOnce(Context context, String domain) {
        int count = Yodo1SharedPreferences.getInt(context, KEY_COUNT + domain);
        long timeMillis = Yodo1SharedPreferences.getLong(context, KEY_TIMESTAMP + domain);
        long currentTimeMillis = System.currentTimeMillis();
        // The timestamp is set only when the count restarts, so it records the first increment of
        // the day. Example: a first call at 09:00 stores count 1 with time 09:00, and a call at
        // 18:00 stores 2 while the time stays 09:00. A timestamp of zero or below forces a restart
        // at 1.
        if (timeMillis > 0 && TimeUtils.isSameDay(currentTimeMillis, timeMillis)) Yodo1SharedPreferences.put(context, KEY_COUNT + domain, count + 1);
        else {
            Yodo1SharedPreferences.put(context, KEY_COUNT + domain, 1);
            Yodo1SharedPreferences.put(context, KEY_TIMESTAMP + domain, currentTimeMillis);
        }
    }

    public static int getCount(Context context, String domain) {
        int count = Yodo1SharedPreferences.getInt(context, KEY_COUNT + domain);
        long timeMillis = Yodo1SharedPreferences.getLong(context, KEY_TIMESTAMP + domain);
        long currentTimeMillis = System.currentTimeMillis();
        // A count left from an earlier day reads as 0 but stays stored until the next plusOnce
        // overwrites it.
        if (timeMillis > 0 && TimeUtils.isSameDay(currentTimeMillis, timeMillis)) return count;
        else return 0;
    }
}
