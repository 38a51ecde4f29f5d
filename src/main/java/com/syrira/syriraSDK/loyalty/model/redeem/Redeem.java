/*
 * Pairs one Redemption with its list of rewards. The setters return this, so calls can be chained,
 * as in new Redeem().setRedemption(r).setRewardList(list).
 */
package com.syrira.syriraSDK.loyalty.model.redeem;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.util.List;

public class Redeem {

    @AlternativeName("redemption")
    private Redemption redemption;

    /**
     * Reward here is the spendpoints type, not the loyalty-package Reward.
     */
    @AlternativeName("rewards")
    private List<Reward> rewardList;

    /**
     * Leaves both fields null until they are set.
     */
    public Redeem() {
        super();
    }

    public Redeem(Redemption redemption, List<Reward> rewardList) {
        this.redemption = redemption;
        this.rewardList = rewardList;
    }

    public Redemption getRedemption() {
        return redemption;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public Redeem setRedemption(Redemption redemption) {
        this.redemption = redemption;
        return this;
    }

    public Redeem setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
        return this;
    }
}
