/*
 * Receives calls made on a dynamic proxy for an anti-addiction listener and forwards each one to a
 * Unity script as a JSON string. invoke picks one of three private builders by method name and
 * argument count. Each builder fills an ordered map tagged with a numeric result_type, serializes
 * it with JSONObject, logs it and passes it to UnityYodo1Tools.unitySendMessage with the game
 * object and callback names fixed at construction. A call whose name or argument count matches
 * none of the three is only logged.
 */
package com.drateno.anti.bridge.handler;

import android.util.Log;

import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1AntiAddictionListenerHandler implements InvocationHandler {
    private static final String METHOD_INIT_FINISH = "onInitFinish";
    private static final String METHOD_TIME_LIMIT_NOTIFY = "onTimeLimitNotify";
    private static final String METHOD_PLAYER_DISCONNECTION_NOTIFY = "onPlayerDisconnection";

    /**
     * Expected argument counts; invoke compares them with the array length, so a same-named method
     * with another arity falls through instead of being cast by position.
     */
    private static final int PARAM_INIT_FINISH_LEN = 2;
    private static final int PARAM_TIME_LIMIT_NOTIFY_LEN = 3;
    private static final int PARAM_TIME_PLAYER_DISCONNECTION_LEN = 2;

    /**
     * Target GameObject name and the method on it that receives the JSON; both are passed
     * unchanged to every message this handler sends.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public Yodo1AntiAddictionListenerHandler(String gameObject, String callback) {
        mGameObjectName = gameObject;
        mCallbackName = callback;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        final String methodName = method.getName();
        Log.d("[Drateno-AntiAddiction-SDK] ", methodName);
        // Arguments are cast by position, so this callback must deliver a Boolean and then a
        // String, or a ClassCastException leaves invoke.
        if (methodName.equals(METHOD_INIT_FINISH) && objects.length == PARAM_INIT_FINISH_LEN) {
            onInitFinish((Boolean) objects[0], (String) objects[1]);
        } else if (methodName.equals(METHOD_TIME_LIMIT_NOTIFY) && objects.length == PARAM_TIME_LIMIT_NOTIFY_LEN) {
            // The event stays a plain Object because its type is only reached through reflection
            // in onTimeLimitNotify.
            onTimeLimitNotify(objects[0], (String) objects[1], (String) objects[2]);
        } else if (methodName.equals(METHOD_PLAYER_DISCONNECTION_NOTIFY) && objects.length == PARAM_TIME_PLAYER_DISCONNECTION_LEN) {
            onPlayerDisconnection((String) objects[0], (String) objects[1]);
        }
        return null;
    }

    /**
     * Example: success true and message "ok" produce a JSON object with result_type 8001, state
     * true and content "ok".
     */
    private void onInitFinish(boolean success, String message) {
        Map<String, Object> callbackMap = new LinkedHashMap<>();
        callbackMap.put("result_type", 8001);
        callbackMap.put("state", success);
        callbackMap.put("content", message);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "init -> onInitFinish : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }

    private void onTimeLimitNotify(Object event, String title, String content) {
        // Both stay 0 if any reflective step fails, so Unity still gets a message, carrying
        // event_action 0 and event_code 0.
        int evenCode = 0;
        int evenAction = 0;
        try {
            // The event class and its nested EventAction type are loaded by name; getAction
            // returns the EventAction, and value() turns it into an int.
            Class<?> cEvent = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent");
            Method eventMethod = cEvent.getMethod("getAction");
            Method eventCodeMethod = cEvent.getMethod("getEventCode");
            Class<?> eventAction = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent$EventAction");
            Method eventActionMethod = eventAction.getMethod("value");
            // The casts unbox the reflective results, so value() and getEventCode must return an
            // int or Integer; otherwise the exception is caught below.
            evenAction = (int) eventActionMethod.invoke(eventMethod.invoke(event));
            evenCode = (int) eventCodeMethod.invoke(event);
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        Map<String, Object> callbackMap = new LinkedHashMap<>();
        callbackMap.put("result_type", 8002);
        callbackMap.put("event_action", evenAction);
        callbackMap.put("event_code", evenCode);
        callbackMap.put("title", title);
        callbackMap.put("content", content);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "init -> onTimeLimitNotify : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }

    private void onPlayerDisconnection(String title, String content) {
        Map<String, Object> callbackMap = new LinkedHashMap<>();
        // Unlike the init result, this payload has title and content but no state flag.
        callbackMap.put("result_type", 8005);
        callbackMap.put("title", title);
        callbackMap.put("content", content);
        final String callbackResult = new JSONObject(callbackMap).toString();
        Log.d("[Drateno-AntiAddiction-SDK] ", "init -> onPlayerDisconnection : " + callbackResult);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, callbackResult);
    }

}
