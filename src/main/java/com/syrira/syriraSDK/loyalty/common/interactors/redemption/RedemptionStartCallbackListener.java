/*
 * Callback pair that sendStart uses to hand a start result, or a network error, back to the
 * interactor.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public interface RedemptionStartCallbackListener {
    void errorCallback(NetworkResponse networkResponse);
    void onCallback(LoyTransaction loyLoyTransaction);
}
