/*
 * Starts a quest redemption through the rewards start endpoint and tags the shared transaction as
 * LOY_QUEST. The base class's response handler calls onCallback or errorCallback, which forward to
 * the listener stored by redeemStart.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class QuestRedemptionInteractor extends RedemptionInteractor implements RedemptionStartCallbackListener {
    private RedemptionStartResultListener<LoyTransaction> resultListener;

    public QuestRedemptionInteractor(RedemptionCompleteResultListener redemptionCompleteResultListener) {
        this.mRedemptionCompleteResultListener = redemptionCompleteResultListener;
    }

    @Override
    public void errorCallback(NetworkResponse response) {
        resultListener.failure(response);
        // On failure the error is recorded on the transaction, completion is set to false and the
        // transaction is committed.
        transactions.setError(response.getError()).setComplete(false).commit();
    }

    @Override
    public void onCallback(LoyTransaction transaction) {
        // No price is set on the transaction for quests, unlike achievements and rewards.
        resultListener.success(transaction);
    }

    public void redeemStart(String id, RedemptionStartResultListener<LoyTransaction> resultListener) {
        this.resultListener = resultListener;
        transactions.setType("LOY_QUEST");
        super.sendStart("rewards", id, this);
    }
}
