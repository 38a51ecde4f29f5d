/*
 * Pairs an int amount with one Redeemable, both package-private and annotated with AlternativeName
 * keys matching their names, exposed through plain getters and setters with no validation.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;

public class Rewards {
    @AlternativeName("amount")
    int amount;
    @AlternativeName("redeemable")
    Redeemable redeemable;

    public int getAmount() {
        return this.amount;
    }

    public Redeemable getRedeemable() {
        return this.redeemable;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRedeemable(Redeemable redeemable) {
        this.redeemable = redeemable;
    }
}
