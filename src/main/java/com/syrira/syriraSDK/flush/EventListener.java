package com.syrira.syriraSDK.flush;

public interface EventListener<T> {
    /**
     * Object returned from server
     */
    void onSuccess(T object);

    /**
     * Called when a request to the events endpoint fails; no error details are passed.
     */
    void onError();
}
