package com.drateno.android.sdk.callback;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;

/**
 * The answer to an activation code: on success the reward and its comment, on failure the
 * server's error code and message.
 */
public interface Yodo1VerifyCodeCallback {

    /**
     * reward and comment matter on success; errorCode and errorMsg matter on failure.
     */
    void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String comment);
}
