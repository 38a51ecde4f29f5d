package com.drateno.android.sdk.open;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * The game's settings: channel codes, version and the config properties.
 */
public class Yodo1GameUtils {

    /**
     * Returns the builder's channel code, not the publish channel code; getPublishChannelCode
     * returns that.
     */
    public static String getChannelCodePublish() {
        return Yodo1Builder.getInstance().getChannelCode();
    }

    public static String getPublishChannelCode() {
        return Yodo1Builder.getInstance().getPublishChannelCode();
    }

    public static String getVersionName() {
        // Read from the application the builder holds.
        return SysUtils.getVersionName(Yodo1Builder.getInstance().getApplication());
    }

    /**
     * The value of the key in the config properties, or null.
     */
    public static String getConfigParameter(String key) {
        return Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);
    }
}
