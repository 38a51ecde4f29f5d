/*
 * Starts a reward redemption through the rewards start endpoint and tags the shared transaction as
 * LOY_REWARD. On success the listener gets the transaction first, and only then is the price
 * filled from the redemption's points. On error the listener is told, and the transaction is
 * committed as incomplete with the error text.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class RewardRedemptionInteractor extends RedemptionInteractor implements RedemptionStartCallbackListener {
    /**
     * Assigned in redeemStart before the request is sent, so both callbacks can use it.
     */
    private RedemptionStartResultListener<LoyTransaction> resultListener;

    public RewardRedemptionInteractor(RedemptionCompleteResultListener redemptionCompleteResultListener) {
        this.mRedemptionCompleteResultListener = redemptionCompleteResultListener;
    }

    @Override
    public void errorCallback(NetworkResponse networkResponse) {
        resultListener.failure(networkResponse);
        transactions.setError(networkResponse.getError()).setComplete(false).commit();
    }

    @Override
    public void onCallback(LoyTransaction loyLoyTransaction) {
        resultListener.success(loyLoyTransaction);
        // The price is the points as text, so 150 becomes "150".
        transactions.setPrice(String.valueOf(loyLoyTransaction.getRedeem().getRedemption().getPoints()));
    }

    public void redeemStart(String id, RedemptionStartResultListener<LoyTransaction> resultListener) {
        this.resultListener = resultListener;
        transactions.setType("LOY_REWARD");
        super.sendStart("rewards", id, this);
    }
}
