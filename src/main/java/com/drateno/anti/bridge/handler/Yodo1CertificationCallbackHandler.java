/*
 * Forwards a certification result from a proxied callback to a Unity script as JSON tagged with
 * result_type 8003. invoke matches only the method name onResult and passes its first argument on.
 * onResult reads an int from that argument through its value() method by reflection and sends it
 * as event_action, through UnityYodo1Tools, to the game object and method named at construction.
 */
package com.drateno.anti.bridge.handler;

import android.util.Log;

import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1CertificationCallbackHandler implements InvocationHandler {
    private static final String METHOD_ON_RESULT = "onResult";
    private String mGameObjectName;
    private String mCallbackName;

    public Yodo1CertificationCallbackHandler(String gameObject, String callback) {
        mGameObjectName = gameObject;
        mCallbackName = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] objects) {
        final String methodName = method.getName();
        Log.d("[Drateno-AntiAddiction-SDK] ", methodName);
        if (methodName.equals(METHOD_ON_RESULT)) {
            onResult(objects[0]);
        }
        return null;
    }

    public void onResult(Object action) {
        // Falls back to 0 when the class cannot be loaded or value() fails, so the message is
        // still sent.
        int eventAction = 0;
        try {
            Class<?> eventAction_clazz = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent$EventAction");
            Method eventAction_method = eventAction_clazz.getMethod("value");
            eventAction = (int) eventAction_method.invoke(action);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Example: an action whose value() returns 1 yields result_type 8003 with event_action 1.
        Map<String, Object> callbackMap = new LinkedHashMap<>();
        callbackMap.put("result_type", 8003);
        callbackMap.put("event_action", eventAction);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "verifyCertificationInfo -> onResult : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }
}
