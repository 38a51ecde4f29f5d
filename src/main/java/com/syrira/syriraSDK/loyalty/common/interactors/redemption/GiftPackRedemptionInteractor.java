/*
 * Starts a gift-pack redemption against the codes endpoint and uses the code id itself as the
 * transaction price. redeemStart records the listener and tags the shared transaction. The base
 * class sends the request and calls back into errorCallback or onCallback, which pass the result
 * to that listener.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class GiftPackRedemptionInteractor extends RedemptionInteractor implements RedemptionStartCallbackListener {
    private RedemptionStartResultListener<LoyTransaction> resultListener;

    public GiftPackRedemptionInteractor(RedemptionCompleteResultListener redemptionCompleteResultListener) {
        this.mRedemptionCompleteResultListener = redemptionCompleteResultListener;
    }

    @Override
    public void errorCallback(NetworkResponse response) {
        resultListener.failure(response);
        transactions.setError(response.getError()).setComplete(false).commit();
    }

    @Override
    public void onCallback(LoyTransaction transaction) {
        // Only forwards the transaction, because the price was already set in redeemStart.
        resultListener.success(transaction);
    }

    public void redeemStart(String id, RedemptionStartResultListener<LoyTransaction> resultListener) {
        this.resultListener = resultListener;
        // Unlike the reward and achievement types, the price here is the id string rather than
        // points read from the start response.
        transactions.setType("LOY_GIFTPACK").setPrice(id);
        super.sendStart("codes", id, this);
    }
}
