/*
 * Banner show events sent from the ads core to the game.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {

    void onBannerClosed();

    void onBannerShow();

    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerClicked();
}
