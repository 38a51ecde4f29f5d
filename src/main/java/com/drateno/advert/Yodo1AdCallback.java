package com.drateno.advert;

/**
 * Events of one ad show from an adapter to the core: 0 closed, 2 clicked, 4 shown, 5 video
 * completed.
 */
public interface Yodo1AdCallback {

    /**
     * code is one of 0, 2, 4 or 5, as listed above.
     */
    void onEvent(int code, String advertCode);

    void onAdError(int code, String message, String advertCode);
}
