/*
 * Receives a completed redemption as a JSON object, or the NetworkResponse on failure.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

public interface RedemptionCompleteResultListener {
    void success(JSONObject jsonObject);
    void failure(NetworkResponse error);
}
