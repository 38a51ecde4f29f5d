package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;

/**
 * A channel's account functions. By default the channel does not identify players itself.
 */
public class AccountAdapterBase {

    /**
     * @return true when the channel takes the request and answers through the callback.
     */
    public boolean indentifyUser(Activity activity, String userId, ChannelSDKIndentifyUserCallback callback) {
        // A false return means the callback will never be called, so the caller must go on without
        // it.
        return false;
    }
}
