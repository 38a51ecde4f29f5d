/*
 * Starts an achievement redemption. redeemStart stores the caller's listener, tags the shared
 * transaction as LOY_ACHIEVEMENT, and asks the base class to call the rewards start endpoint with
 * this object as the callback. The base class then calls onCallback or errorCallback, which report
 * to that listener and update the same transaction.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class AchievementRedemptionInteractor extends RedemptionInteractor implements RedemptionStartCallbackListener {
    /**
     * Assigned in redeemStart before sendStart fires, so it is in place when either callback runs.
     */
    private RedemptionStartResultListener<LoyTransaction> resultListener;

    public AchievementRedemptionInteractor(RedemptionCompleteResultListener redemptionCompleteResultListener) {
        this.mRedemptionCompleteResultListener = redemptionCompleteResultListener;
    }

    @Override
    public void errorCallback(NetworkResponse response) {
        // The failure is reported first. Then the error text is recorded, completion is set to
        // false and the transaction is committed.
        resultListener.failure(response);
        transactions.setError(response.getError()).setComplete(false).commit();
    }

    @Override
    public void onCallback(LoyTransaction transaction) {
        resultListener.success(transaction);
        // This is the same object as transactions. The price is set after the caller's success
        // runs.
        transactions.setPrice(String.valueOf(transaction.getRedeem().getRedemption().getPoints()));
    }

    public void redeemStart(String id, RedemptionStartResultListener<LoyTransaction> resultListener) {
        this.resultListener = resultListener;
        transactions.setType("LOY_ACHIEVEMENT");
        super.sendStart("rewards", id, this);
    }
}
