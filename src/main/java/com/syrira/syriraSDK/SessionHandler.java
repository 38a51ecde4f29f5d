/*
 * Typed getters and setters over a SharedPreferences instance supplied by the caller. Every write
 * uses apply, so the new value is visible in memory at once and reaches disk later. Each getter
 * has a fixed default or takes one from the caller.
 */
package com.syrira.syriraSDK;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Typed access to one preferences file (the SDK's encrypted preferences).
 */
public class SessionHandler {

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private final SharedPreferences preferences;

    public SessionHandler(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Null when the key is not stored.
     */
    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    public String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveStringPreference(String key, String value) {
        // apply does not report failures; if a value must be on disk before continuing, it is not
        // enough.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is not stored.
     */
    public Long getLongPreference(String key) {
        // Boxed from a primitive, so the result is never null.
        return preferences.getLong(key, 0L);
    }

    public Long getLongPreference(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveLongPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The caller chooses the default, as no fixed one fits every flag.
     */
    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when the key is not stored (no orientation chosen).
     */
    public int getIntPreference(String key) {
        return preferences.getInt(key, -1);
    }

    public void saveIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void clearSharedPreferenceKey(String key) {
        // Removes only this key; the other keys stay.
        preferences.edit().remove(key).apply();
    }

    public void clearSharedPreferences() {
        // Clears every key in the file, including keys stored by other code that shares it.
        preferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        // The returned map must not be modified, following the SharedPreferences contract; use the
        // save and clear methods instead.
        return preferences.getAll();
    }
}
