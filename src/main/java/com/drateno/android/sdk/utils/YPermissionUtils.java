/*
 * Finds the dangerous permissions that the app's manifest requests and that are not yet granted,
 * and requests them. getDangerousPermissions filters the manifest list by protection level, and
 * checkPermission keeps those still denied. The result is meant to be handed to request, whose
 * answer comes back to the activity under Yodo1PermissionActivity's request code.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.drateno.android.sdk.view.Yodo1PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the game: the dangerous permissions its manifest asks for.
 */
public class YPermissionUtils {

    /**
     * The manifest's dangerous permissions not granted yet (the callers pass null for permissions).
     */
    public static String[] checkPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : getDangerousPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Returns an empty array, never null, when everything is granted or the manifest requests
        // no dangerous permission.
        return missing.toArray(new String[0]);
    }

    public static void request(Activity activity, String[] permissions) {
        // The result arrives in the activity's onRequestPermissionsResult under REQUEST_CODE,
        // which that code must match.
        ActivityCompat.requestPermissions(activity, permissions, Yodo1PermissionActivity.REQUEST_CODE);
    }

    private static String[] getDangerousPermissions(Activity activity) {
        List<String> dangerous = new ArrayList<String>();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        // protectionLevel can carry extra flags above the base level, so it is
                        // masked before comparing. Otherwise a dangerous permission that has flags
                        // set would be missed.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // unknown on this system: not asked for
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the game's own package is always found
        }
        // A manifest with no requested permissions gives an empty array.
        return dangerous.toArray(new String[0]);
    }
}
