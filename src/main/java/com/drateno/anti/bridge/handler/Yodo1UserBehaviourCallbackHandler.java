/*
 * Forwards a proxied user-behaviour result to a Unity script as JSON. invoke reacts only to
 * onBehaviourResult called with exactly two arguments, a Boolean and a String. onResult packs them
 * as state and content under result_type 8006 and sends them through UnityYodo1Tools to the game
 * object and method named at construction.
 */
package com.drateno.anti.bridge.handler;

import android.util.Log;

import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1UserBehaviourCallbackHandler implements InvocationHandler {
    private static final String METHOD_ON_RESULT = "onBehaviourResult";

    private static final int PARAM_ON_RESULT_LEN = 2;

    private String mGameObjectName;
    private String mCallbackName;

    public Yodo1UserBehaviourCallbackHandler(String gameObject, String callback) {
        mGameObjectName = gameObject;
        mCallbackName = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] objects) {
        final String methodName = method.getName();
        Log.d("[Drateno-AntiAddiction-SDK] ", methodName);
        // Any other method, or this one with another argument count, is only logged by the line
        // above.
        if (methodName.equals(METHOD_ON_RESULT) && objects.length == PARAM_ON_RESULT_LEN) {
            onResult((Boolean) objects[0], (String) objects[1]);
        }
        return null;
    }

    /**
     * Example: false with message "limit" sends result_type 8006, state false and content "limit".
     */
    private void onResult(boolean success, String message) {
        Map<String, Object> callbackMap = new LinkedHashMap<>();
        callbackMap.put("result_type", 8006);
        callbackMap.put("state", success);
        callbackMap.put("content", message);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "Yodo1UserBehaviourCallbackHandler -> onResult : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }

}
