/*
 * Gives no-op defaults for the granted and denied special-permission callbacks; subclasses
 * override only what they handle.
 */
package com.drateno.sdk.permission.adapter;

import com.drateno.sdk.permission.bean.Special;
import com.drateno.sdk.permission.callbcak.SpecialPermissionListener;

public abstract class SimpleSpecialPermissionAdapter implements SpecialPermissionListener {
    @Override
    public void onGranted(Special permission) {
        
    }

    @Override
    public void onDenied(Special permission) {

    }


}
