/*
 * Callback with one method for a started session and one for failure.
 */
package com.syrira.syriraSDK.api;

public interface StartListener {
    void onSessionStarted();

    void onStartSessionError();
}
