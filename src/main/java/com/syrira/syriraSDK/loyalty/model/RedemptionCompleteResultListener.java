package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.f.d_2;

import org.json.JSONObject;

/**
 * Completion listener that receives the server JSON on success, or an error object.
 */
public interface RedemptionCompleteResultListener {
    void success(JSONObject jsonObject);
    void failure(d_2 error);
}
