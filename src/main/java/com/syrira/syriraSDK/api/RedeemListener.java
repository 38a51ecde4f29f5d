package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;

/**
 * The game's hand-off for a reward being redeemed; it answers with Syrira.redemptionIsCompleted.
 */
public interface RedeemListener {
    /**
     * Each call is one redemption, identified by redemptionId.
     */
    void redeemCallback(Redeemable redeemable, String redemptionId, int amount);
}
