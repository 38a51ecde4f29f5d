package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.f.d_2;

/**
 * Start listener, generic over the result type handed to success.
 */
public interface RedemptionStartResultListener<T> {
    void success(T result);
    void failure(d_2 error);
}
