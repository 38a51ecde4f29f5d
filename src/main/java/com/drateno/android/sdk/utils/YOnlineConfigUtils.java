package com.drateno.android.sdk.utils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;

/**
 * The game's online config parameters, as the SDK last fetched or cached them.
 */
public class YOnlineConfigUtils {

    /** The parameter's value, or "" when the config has none. */
    public static String getYodo1OnlineConfigParams(String key) {
        // Callers cannot tell a missing key from one set to an empty value.
        return Yodo1OnlineConfig.getInstance().getConfigParam(key, "");
    }
}
