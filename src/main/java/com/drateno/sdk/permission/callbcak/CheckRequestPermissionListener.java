package com.drateno.sdk.permission.callbcak;

import com.drateno.sdk.permission.bean.Permission;

/**
 * The answer to a runtime permission request.
 */
public interface CheckRequestPermissionListener {
    /**
     * Called when the requested permission was granted.
     */
    void onPermissionOk(Permission permission);

    /**
     * Called when the requested permission was refused.
     */
    void onPermissionDenied(Permission permission);
}
