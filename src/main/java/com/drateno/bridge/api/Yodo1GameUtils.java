package com.drateno.bridge.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that the native plug-ins keep for the game during this process (attribution ids, deep
 * links, share links).
 */
public class Yodo1GameUtils {

    private static final Map<String, String> nativeRuntime = new ConcurrentHashMap<String, String>();

    public static void saveToNativeRuntime(String key, String value) {
        // A null key is ignored; ConcurrentHashMap takes no nulls, so a null value removes the key
        // instead.
        if (key == null) {
            return;
        }
        if (value == null) {
            nativeRuntime.remove(key);
        } else {
            nativeRuntime.put(key, value);
        }
    }
}
