/*
 * Forwards a proxied purchase-verification result to a Unity script as JSON. invoke handles only
 * onResult called with exactly two arguments, a Boolean and a String. onResult packs them as state
 * and content under result_type 8004 and sends them through UnityYodo1Tools to the game object and
 * method named at construction.
 */
package com.drateno.anti.bridge.handler;

import android.util.Log;

import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1VerifyPurchaseCallbackHandler implements InvocationHandler {
    private static final String METHOD_ON_RESULT = "onResult";

    private static final int PARAM_ON_RESULT_LEN = 2;

    private String mGameObjectName;
    private String mCallbackName;

    public Yodo1VerifyPurchaseCallbackHandler(String gameObject, String callback) {
        mGameObjectName = gameObject;
        mCallbackName = callback;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        final String methodName = method.getName();
        Log.d("[Drateno-AntiAddiction-SDK] ", methodName);
        // Any other method, or onResult with another argument count, is only logged by the line
        // above.
        if (methodName.equals(METHOD_ON_RESULT) && objects.length == PARAM_ON_RESULT_LEN) {
            onResult((Boolean) objects[0], (String) objects[1]);
        }
        return null;
    }

    /**
     * Example: true with message "paid" sends result_type 8004, state true and content "paid".
     */
    private void onResult(boolean success, String message) {
        Map<String, Object> callbackMap = new LinkedHashMap<>();
        callbackMap.put("result_type", 8004);
        callbackMap.put("state", success);
        callbackMap.put("content", message);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "verifyPurchase -> onResult : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }

}
