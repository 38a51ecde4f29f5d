package com.syrira.syriraSDK.api;

/**
 * Base of the query listeners (JSONEventListener, StringListener): the failure they share.
 */
public interface QueryListener {
    /**
     * Carries no cause, so callers only learn that the query failed.
     */
    void onError();
}
