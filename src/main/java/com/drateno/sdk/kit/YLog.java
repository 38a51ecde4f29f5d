package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The SDK's log. Nothing but errors is written until {@link #setOnLog(boolean)} turns it on;
 * the debug flag only tells other code (analytics SDKs) to be verbose. Both switches are also
 * set by reflection from the anti-addiction bridge.
 */
public class YLog {
    private static final String TAG = "[Drateno]";
    /**
     * Volatile so a switch set on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean onLog = false;
    private static volatile boolean debugMode = false;

    public static void setOnLog(boolean on) {
        onLog = on;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isOnLog() {
        return onLog;
    }

    public static boolean isOnDebug() {
        return debugMode;
    }

    public static void v(String msg) {
        // Every level except e is dropped while onLog is false.
        if (onLog) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (onLog) Log.d(tag, msg);
    }

    public static void d(String tag, Throwable t) {
        // Uses the throwable's text as the message and logs its stack trace too.
        if (onLog) Log.d(tag, t.toString(), t);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (onLog) Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (onLog) Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Errors are always written. String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
