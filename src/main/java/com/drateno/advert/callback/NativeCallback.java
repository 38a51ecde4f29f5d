/*
 * Native ad show events sent from the ads core to the game.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {

    void onNativeShow();

    void onNativeClosed();

    void onNativeShowFailed(AdErrorCode errorCode);

    void onNativeClicked();
}
