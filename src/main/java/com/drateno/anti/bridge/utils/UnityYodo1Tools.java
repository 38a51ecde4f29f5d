/*
 * Calls Unity's static UnityPlayer.UnitySendMessage through reflection, so the handlers can send a
 * string to a named GameObject method without compiling against Unity classes. The Method is
 * looked up on first use and cached in a static field. If the lookup fails, the send is logged as
 * an error and dropped.
 */
package com.drateno.anti.bridge.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityYodo1Tools {

    private static final String UNITY_MSG_CLAZZ = "com.unity3d.player.UnityPlayer";
    private static final String UNITY_MSG_METHOD = "UnitySendMessage";
    /**
     * Cached handle; null means not yet found, so unitySendMessage calls initialise again on each
     * call until the lookup succeeds.
     */
    private static Method mMethod = null;

    private static void initialise() {
        try {
            Class<?> clazz = Class.forName(UNITY_MSG_CLAZZ);
            mMethod = clazz.getMethod(UNITY_MSG_METHOD, new Class[]{String.class, String.class, String.class});
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            mMethod = null;
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection to call <code>
     * UnityPlayer.UnitySendMessage(String gameObjectName, String functionName,
     * String message)</code>
     */
    public static void unitySendMessage(String gameObjectName, String functionName, String message) {
        if (mMethod == null) {
            initialise();
        }
        if (mMethod == null) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "initialise UnitySendMessage failed \uff01");
            return;
        }
        try {
            // The receiver is null because UnitySendMessage is static.
            mMethod.invoke(null, gameObjectName, functionName, message);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
