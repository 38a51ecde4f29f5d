/*
 * Sends the dynamic pricing POST with a timezone body and hands a successful response body to
 * Syrira.sPricingCenter.updatePricingState, which rebuilds the stored pricing tests.
 */
package com.syrira.syriraSDK.pricing.io;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.json.JSONHelper;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

public class PricingApiClient {
    String LOG_TAG = "DPService";

    public void makePricingRequest(String timezone) {

        Logger.d(LOG_TAG, "dynamic Pricing request()");
        Syrira.getNetworkRequest()
            .endpoint("dynamicPricing")
            .requestType(RequestType.POST)
            .contentType(ContentType.JSON)
            .bodyJsonObject(JSONHelper.createTimezoneObject(timezone))
            .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                @Override
                public void onErrorResponse(NetworkResponse networkResponse) {
                    // Errors are only logged; the stored pricing tests stay as they were.
                    Logger.e("Pricing Request Error : " + networkResponse.toString());
                }

                @Override
                public void onSuccessResponse(NetworkResponse networkResponse) {
                    // The raw body string is passed on unchanged; a "{}" body there clears every
                    // stored test.
                    Syrira.sPricingCenter.updatePricingState(networkResponse.getResponse());
                }
            })
            .fireRequest();
    }
}
