/*
 * Passes device id requests on to Yodo1DeviceUtils, so both packages report a single value.
 */
package com.drateno.sdk.kit.device;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1DeviceUtils;

public class YDeviceUtils {
    /** The same id as {@link Yodo1DeviceUtils#getDeviceId(Context)}. */
    public static String getDeviceId(Context context) {
        return Yodo1DeviceUtils.getDeviceId(context);
    }
}
