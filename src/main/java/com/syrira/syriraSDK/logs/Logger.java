/*
 * Wraps android.util.Log so every message goes out under the one tag held in TAG, and only while a
 * shared static switch is on. The switch starts off. Because the flag is static, setLog turns
 * output on or off for all callers at once, and isLogging reports its current state.
 */
package com.syrira.syriraSDK.logs;

import android.util.Log;

/**
 * Local Logger
 */

public class Logger {

    public static final String TAG = "syriraSDK";
    /**
     * Starts false, so nothing is written until setLog(true) is called.
     */
    private static boolean log = false;

    static public void d(String msg) {
        if (log) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The two parts are joined with a single space, so ("a", "b") logs "a b".
     */
    static public void d(String msg1, String msg2) {
        if (log) {
            Log.d(TAG, msg1 + " " + msg2);
        }
    }

    static public void d(String msg, Throwable throwable) {
        if (log) {
            Log.d(TAG, msg, throwable);
        }
    }

    static public void i(String msg) {
        if (log) {
            Log.i(TAG, msg);
        }
    }

    static public void i(String msg, Throwable throwable) {
        if (log) {
            Log.i(TAG, msg, throwable);
        }
    }

    static public void w(String msg) {
        if (log) {
            Log.w(TAG, msg);
        }
    }

    static public void w(String msg, Throwable throwable) {
        if (log) {
            Log.w(TAG, msg, throwable);
        }
    }

    static public void e(String msg) {
        if (log) {
            Log.e(TAG, msg);
        }
    }

    static public void e(String msg, Throwable throwable) {
        if (log) {
            Log.e(TAG, msg, throwable);
        }
    }

    static public void v(String msg) {
        if (log) {
            Log.v(TAG, msg);
        }
    }

    static public void v(String msg, Throwable throwable) {
        if (log) {
            Log.v(TAG, msg, throwable);
        }
    }

    static public boolean isLogging() {
        return log;
    }

    static public void setLog(boolean isLoggingEnabled) {
        log = isLoggingEnabled;
    }
}
