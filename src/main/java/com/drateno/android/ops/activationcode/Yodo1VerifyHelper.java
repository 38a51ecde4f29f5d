/*
 * Sends a channel code, an activation code and, when the application is known, the device id as
 * GET parameters to the activation-code endpoint, then reports the server's verdict through the
 * callback. The single lazily created instance holds no state between calls.
 */
package com.drateno.android.ops.activationcode;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Activation codes on the SDK's server. The answer is the server's JSON: Success with
 * {reward, comment}, else Failed with {error_code, error}, or the transport's error text.
 */
public class Yodo1VerifyHelper {

    private static final String TAG = "[Yodo1VerifyHelper]";
    private static final String URL_HOST = "https://api.drateno.example";
    private static final String URL_PATH = "/activationcode/verify";

    private static Yodo1VerifyHelper instance;

    public static synchronized Yodo1VerifyHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1VerifyHelper();
        }
        return instance;
    }

    public void VerifyActivationcode(String channelCode, String activationCode, final Yodo1OpsCallback callback) {
        // When the system property "vendor.server.url" is set it replaces the default host, and
        // the path is appended either way, so a value of X gives X/activationcode/verify.
        String url = System.getProperty("vendor.server.url", URL_HOST) + URL_PATH;
        Map<String, String> params = new HashMap<String, String>();
        // Null codes are sent as empty strings rather than left out.
        params.put("channel_code", channelCode == null ? "" : channelCode);
        params.put("activation_code", activationCode == null ? "" : activationCode);
        // Without an application the device id parameter is simply left out.
        if (Yodo1Builder.getInstance().getApplication() != null) {
            params.put("device_id", Yodo1DeviceUtils.getDeviceId(Yodo1Builder.getInstance().getApplication()));
        }
        Yodo1HttpManage.getInstance().get(url, null, params, new HttpStringListener(url) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                YLog.d(TAG, "VerifyActivationcode answer: " + desc);
                // A missing error_code counts as 0, so a JSON reply without one is reported as
                // Success; desc is the raw reply text in both cases.
                callback.onResult(responseObject.optInt("error_code", 0) == 0
                        ? Yodo1OpsCallback.ResultCode.Success : Yodo1OpsCallback.ResultCode.Failed, desc);
            }

            @Override
            public void onFailure(int responseCode, String error) {
                YLog.d(TAG, "VerifyActivationcode failed: " + responseCode + " " + error);
                // Transport errors, non-2xx statuses and non-JSON bodies all arrive here.
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error);
            }
        });
    }
}
