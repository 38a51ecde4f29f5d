/*
 * Verifies an activation code by passing it, with the channel code from Yodo1Builder, to
 * Yodo1VerifyHelper, then turns the helper's asynchronous result into a Yodo1VerifyCodeCallback
 * call. A success result is parsed for a reward object and a comment string. Any other result is
 * parsed for an error code and message.
 */
package com.drateno.android.sdk.open;

import com.drateno.android.ops.activationcode.Yodo1VerifyHelper;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Verify {

    /**
     * Verify activationcode
     */
    public static void verifyActivationcode(final String activationcode, final Yodo1VerifyCodeCallback callback) {
        YLog.d("call Yodo1Verify VerifyActivationcode ...activation_code:" + activationcode);
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        Yodo1VerifyHelper.getInstance().VerifyActivationcode(channelCode, activationcode, new Yodo1OpsCallback() {

            @Override
            public void onResult(Yodo1OpsCallback.ResultCode resultCode, String result) {
                // Stays empty unless a success body holds a comment string; the failure branch
                // always passes it empty.
                String comment = "";
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    JSONObject reward = null;
                    // A parse error keeps whatever was read before it, so a reward may be set
                    // while the comment stays empty, and success with code 0 is still reported.
                    try {
                        JSONObject obj = new JSONObject(result);
                        reward = obj.getJSONObject("reward");
                        comment = obj.getString("comment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onResult(Yodo1ResultCallback.ResultCode.Success, 0, "success", reward, comment);
                } else {
                    JSONObject obj = null;

                    if (result != null) {
                        try {
                            obj = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The error code stays -1 only when there is no parsable body; a parsed body
                    // without error_code gives 0 through optInt, and one without error gives an
                    // empty string.
                    int errorCode = -1;
                    String error = null;
                    if (obj != null) {
                        errorCode = obj.optInt("error_code");
                        error = obj.optString("error");
                    }
                    YLog.d("verifyActivationcode callback, resultCode = " + resultCode + ", errorCode = " + errorCode + ", errorMsg = " + error);
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, errorCode, error, null, comment);
                }
            }
        });
    }
}
