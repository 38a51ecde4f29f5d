package com.drateno.bridge.api;

import com.drateno.sdk.kit.YLog;

/**
 * Values that the native plug-ins hand to the game (attribution ids, deep links, share links).
 * Nothing in this build reads them back, so they are only logged.
 */
public class Yodo1GameUtils {

    public static void saveToNativeRuntime(String key, String value) {
        YLog.d("[Yodo1GameUtils] saveToNativeRuntime " + key + ": " + value);
    }
}
