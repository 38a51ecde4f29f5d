package com.drateno.sdk.permission.callbcak;

import com.drateno.sdk.permission.bean.Special;

/**
 * The answer to a special permission, granted on a system settings screen.
 */
public interface SpecialPermissionListener {
    /**
     * Called when the special permission was granted.
     */
    void onGranted(Special permission);

    /**
     * Called when the special permission was not granted.
     */
    void onDenied(Special permission);
}
