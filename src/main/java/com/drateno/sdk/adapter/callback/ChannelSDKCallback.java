package com.drateno.sdk.adapter.callback;

/**
 * A channel SDK's answer to a request.
 */
public interface ChannelSDKCallback {

    void onResult(int requestCode, int resultCode, String msg);
}
