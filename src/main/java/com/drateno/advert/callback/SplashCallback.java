/*
 * Splash show events, used by Yodo1SplashAdActivity to decide when to finish.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {

    void onSplashClosed();

    void onSplashClicked();

    void onSplashShow();

    void onSplashShowFailed(AdErrorCode errorCode);
}
