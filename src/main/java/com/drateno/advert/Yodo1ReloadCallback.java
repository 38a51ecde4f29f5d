package com.drateno.advert;

/**
 * Result of one ad load from an adapter to the core.
 */
public interface Yodo1ReloadCallback {

    void onReloadSuccess(String advertCode);

    /**
     * The base adapter reports unsupported formats with errorCode 2 and subErrorCode 0.
     */
    void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode);
}
