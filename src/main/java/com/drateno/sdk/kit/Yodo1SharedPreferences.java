/*
 * Static typed reads and writes on a single private preferences file. Each call resolves the file
 * again through the application context, so the context passed in may be any context of the app.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file; {@link com.drateno.sdk.kit.store.YSharedPreferences} reads and
 * writes the same file. Absent keys read as null, false or 0.
 */
public class Yodo1SharedPreferences {
    /**
     * Renaming this opens a different, empty file, and every value stored earlier stops being
     * read.
     */
    public static final String FILE_NAME = "drateno_sdk";

    /**
     * The application context is used so that passing an Activity keeps no reference to it.
     */
    private static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() changes the in-memory values at once and writes to disk in the background, so a read
     * right after put already sees the new value.
     */
    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * A key stored under another type, such as an int read with getString, throws
     * ClassCastException instead of returning the default.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return get(context).getLong(key, 0L);
    }
}
