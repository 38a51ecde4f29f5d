/*
 * Requests the app's missing runtime permissions with one fixed request code.
 */
package com.drateno.sdk.kit;

import android.app.Activity;

import com.drateno.android.sdk.utils.YPermissionUtils;

import java.util.Arrays;

public class Yodo1PermissonUtils {
    private static final String TAG = "[Yodo1PermissonUtils]";
    /**
     * The requestCode an onRequestPermissionsResult handler checks to recognise this request's
     * answer.
     */
    public static final int REQUEST_CODE = 5015;

    /** Asks for the runtime (dangerous) permissions of the manifest that are not granted yet. */
    public static void requestPermisson(Activity activity) {
        String[] missing = YPermissionUtils.checkPermission(activity, null);
        YLog.d(TAG, "Missing permissions: " + Arrays.toString(missing));
        // Skips the system dialog when nothing is missing; Activity.requestPermissions needs API
        // 23 or later.
        if (missing.length > 0) {
            activity.requestPermissions(missing, REQUEST_CODE);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Plain pass-through to the Activity method.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
