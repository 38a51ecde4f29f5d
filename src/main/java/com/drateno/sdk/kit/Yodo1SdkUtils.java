/*
 * Returns the channel code that YSdkUtils reads from the app's config file.
 */
package com.drateno.sdk.kit;

import android.content.Context;

import com.drateno.sdk.kit.sdk.YSdkUtils;

public class Yodo1SdkUtils {
    public static String getChannelCode(Context context) {
        return YSdkUtils.getChannelCode(context);
    }
}
