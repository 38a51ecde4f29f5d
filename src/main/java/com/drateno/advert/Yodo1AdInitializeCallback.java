package com.drateno.advert;

/**
 * Result of an adapter's SDK or ad format initialization.
 */
public interface Yodo1AdInitializeCallback {

    /**
     * advertCode names the reporting adapter, as its getAdvertCode gives it.
     */
    void onInitializeSuccess(String advertCode);

    void onInitializeFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode);
}
