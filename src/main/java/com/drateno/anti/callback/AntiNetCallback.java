/*
 * Receives a result as an integer code and a message.
 */
package com.drateno.anti.callback;

public interface AntiNetCallback {
    void onResult(int code, String msg);
}
