/*
 * Returns the running app's package name, read from the given context.
 */
package com.drateno.sdk.kit.app;

import android.content.Context;

public class YAppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
