/*
 * Generic callback where success carries a typed result and failure a NetworkResponse.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.NetworkResponse;

public interface RedemptionStartResultListener<T> {
    void success(T result);
    void failure(NetworkResponse error);
}
