package com.syrira.syriraSDK.network.networkrequest;

import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * Both callbacks run on the main looper.
 */
public interface OnNetworkRequestResponseListener {
    void onSuccessResponse(NetworkResponse response);

    void onErrorResponse(NetworkResponse response);
}
