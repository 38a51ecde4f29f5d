/*
 * Reads the SDK's codes from the app's config file through Yodo1PropertiesUtils. Each value is
 * trimmed, and an absent key becomes an empty string.
 */
package com.drateno.sdk.kit.sdk;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/** The SDK's codes, from the app's config file (keys channel_code, publish_channel_code, sdk_type, sdk_version). */
public class YSdkUtils {
    public static String getChannelCode(Context context) {
        return value(context, "channel_code");
    }

    public static String getPublishCode(Context context) {
        return value(context, "publish_channel_code");
    }

    public static String getSdkType(Context context) {
        return value(context, "sdk_type");
    }

    public static String getSdkVersion(Context context) {
        return value(context, "sdk_version");
    }

    private static String value(Context context, String key) {
        // Loading with the caller's context first means the file is read from this app's assets
        // before any reflective lookup of the application is needed.
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        String value = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);
        // Callers never get null: a missing key gives "", and " 1001 " gives "1001".
        return value == null ? "" : value.trim();
    }
}
