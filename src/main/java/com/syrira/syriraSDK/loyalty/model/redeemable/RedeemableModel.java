/*
 * Pairs a Redemption with a Rewards value in a bean with two package-private fields, read and
 * written through getters and setters; the Rewards field is read through getReward but written
 * through setRewards.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.loyalty.model.redeem.Redemption;

public class RedeemableModel {
    @AlternativeName("redemption")
    Redemption redemption;
    @AlternativeName("rewards")
    Rewards rewards;

    public Redemption getRedemption() {
        return this.redemption;
    }

    public Rewards getReward() {
        return this.rewards;
    }

    public void setRedemption(Redemption redemption) {
        this.redemption = redemption;
    }

    public void setRewards(Rewards rewards) {
        this.rewards = rewards;
    }
}
