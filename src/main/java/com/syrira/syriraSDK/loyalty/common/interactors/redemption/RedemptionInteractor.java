/*
 * Base for the redemption interactors. It holds one LoyTransaction shared by the start and
 * complete steps and sends both network requests. sendStart calls resourceType/id/start, parses
 * the reply into a RedeemableModel, stores it on the shared transaction and hands that same object
 * to the subclass callback. sendComplete commits the transaction's outcome, calls
 * redemptions/id/complete and reports to mRedemptionCompleteResultListener. Each instance
 * registers itself with the Syrira singleton as a RedemptionStatusListener when it is built.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import android.net.Uri;
import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedemptionStatusListener;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RedemptionInteractor implements RedemptionStatusListener {

    /**
     * Set by the subclass constructors and possibly null, so every report below checks it first.
     */
    protected RedemptionCompleteResultListener mRedemptionCompleteResultListener;
    /**
     * One per instance, filled in across redeemStart and sendStart. The object handed to callbacks
     * is this same instance.
     */
    protected LoyTransaction transactions;

    public RedemptionInteractor() {
        // Runs before any subclass constructor body, so the singleton holds this object before its
        // complete listener is assigned.
        Syrira.getInstance().registerRedemptionCallback(this);
        transactions = new LoyTransaction();
    }

    @Override
    public void sendComplete(boolean success, String redemptionId, LoyTransaction transaction) {
        // Commits the given transaction with the outcome before the request goes out, so the
        // recorded state does not wait on the server reply.
        transaction.setComplete(success).commit();
        Syrira
                .getNetworkRequest()
                .endpoint(
                        "redemptions/" + redemptionId + "/complete?success=" + success)
                .requestType(RequestType.GET)
                .contentType(ContentType.JSON).decodedUrl(true)
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onErrorResponse(NetworkResponse error) {
                        Logger.e("Complete Request redemptions " + "Error :" + error.getCode() + " " + error.getError());
                        if (mRedemptionCompleteResultListener != null) {
                            mRedemptionCompleteResultListener.failure(error);
                        }
                    }

                    @Override
                    public void onSuccessResponse(NetworkResponse response) {
                        Logger.d("Complete Request redemptions :" + response.getResponse());
                        JSONObject responseJsonObject;
                        try {
                            responseJsonObject = new JSONObject(response.getResponse());


                            // Either "completed" or "complete" counts as done. Any other status is
                            // reported as failure code 1000 with an empty message. A missing
                            // status key makes getString throw and lands in the catch.
                            if (responseJsonObject.getString("status").equals("completed") || responseJsonObject.getString("status").equals("complete")) {
                                Logger.i("Redemption - Status: " + 200);
                                Logger.d("Redemption Completed");
                                if (mRedemptionCompleteResultListener != null) {
                                    mRedemptionCompleteResultListener.success(responseJsonObject);
                                }
                            } else {
                                Logger.i("Redemption - Status: " + 1000);
                                Logger.d("Redemption Failure");
                                if (mRedemptionCompleteResultListener != null) {
                                    mRedemptionCompleteResultListener.failure(new NetworkResponse(1000, ""));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .fireRequest();
    }

    public void sendStart(String resourceType, String id, RedemptionStartCallbackListener callbackListener) {
        // If either argument is empty, no request is sent and neither callback runs, so the
        // caller's listener never hears back.
        if (!TextUtils.isEmpty(resourceType) && !TextUtils.isEmpty(id)) {
            Syrira
                    .getNetworkRequest()
                    .endpoint(resourceType + "/" + Uri.encode(id) + "/start")
                    .requestType(RequestType.GET)
                    .contentType(ContentType.JSON).decodedUrl(true)
                    .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                        @Override
                        public void onErrorResponse(NetworkResponse error) {
                            callbackListener.errorCallback(error);
                        }

                        @Override
                        public void onSuccessResponse(NetworkResponse response) {
                            Logger.e("Start Response :" + response);
                            RedeemableModel redeemObject = (RedeemableModel) JsonParser.parse(new RedeemableModel(), response.getResponse());
                            // Stores the parsed model on the shared transaction before the
                            // callback, so subclasses can read getRedeem() from it.
                            transactions.setRedeem(redeemObject);

                            // Any status other than "complete" registers this transaction with the
                            // singleton as the reward in progress. A status of "complete" skips
                            // that.
                            if (!redeemObject.getRedemption().getStatus().equals("complete")) {
                                Syrira.getInstance().setRewardInProgress(transactions);
                            }

                            // Passes the shared field itself, so changes the subclass makes after
                            // this call show up in the object the listener received.
                            callbackListener.onCallback(transactions);
                        }
                    })
                    .fireRequest();
        }
    }
}
