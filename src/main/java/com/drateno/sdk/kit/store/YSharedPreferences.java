/*
 * Thin pass-through for string values to Yodo1SharedPreferences, so both classes work on the same
 * stored file.
 */
package com.drateno.sdk.kit.store;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

/** Front-end of the SDK's one preferences file ({@link Yodo1SharedPreferences}). */
public class YSharedPreferences {
    public static void put(Context context, String key, String value) {
        // The write is applied asynchronously, but getString sees it at once.
        Yodo1SharedPreferences.put(context, key, value);
    }

    public static String getString(Context context, String key) {
        return Yodo1SharedPreferences.getString(context, key);
    }
}
