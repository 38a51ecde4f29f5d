/*
 * Gives empty defaults for the ok and denied permission callbacks, so subclasses override only the
 * outcomes they care about.
 */
package com.drateno.sdk.permission.adapter;

import com.drateno.sdk.permission.bean.Permission;
import com.drateno.sdk.permission.callbcak.CheckRequestPermissionListener;

public abstract class SimplePermissionAdapter implements CheckRequestPermissionListener {

    @Override
    public void onPermissionOk(Permission permission) {

    }

    @Override
    public void onPermissionDenied(Permission permission) {

    }
}
