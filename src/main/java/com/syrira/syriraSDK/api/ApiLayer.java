/*
 * Sends a purchase status request and hands the server's answer back on the main thread. The
 * transaction token becomes the JSON body of a POST to the purchase endpoint. On success or error,
 * the network layer's callback posts a Runnable to the main Looper, which then calls onResponse
 * with the response or onFailure with the error.
 */
package com.syrira.syriraSDK.api;

import android.os.Handler;
import android.os.Looper;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.json.JSONHelper;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

public class ApiLayer {
    /**
     * The class lock covers only building and firing the request; the posted callbacks run on the
     * main thread without holding it.
     */
    public static synchronized void makePurchaseStatusRequest(String transactionToken, final ApiCallback callback) {

        Syrira.getNetworkRequest().endpoint("purchase")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(JSONHelper.createTransactionIdObject(transactionToken))
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onSuccessResponse(final NetworkResponse networkResponse) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(networkResponse.getResponse());
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(final NetworkResponse networkResponse) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(networkResponse.getError());
                            }
                        });
                    }
                })
                .fireRequest();
    }
}
