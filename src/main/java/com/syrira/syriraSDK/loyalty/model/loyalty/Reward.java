/*
 * Mutable holder for a reward's amount, percentage, id, SKU and assets, set and read without
 * checks.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.Assets;

public class Reward {
    /**
     * Boxed Integer fields, so amount and percentage read as null when unset, and unboxing a null
     * getter result into an int throws NullPointerException.
     */
    private Integer amount;
    private Assets assets;
    private Integer percentage;
    private String rewardId;
    private String sku;

    public Integer getAmount() {
        return amount;
    }

    public Assets getAssets() {
        return assets;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getSku() {
        return sku;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    /**
     * The parameter is named id, but it writes rewardId.
     */
    public void setRewardId(String id) {
        this.rewardId = id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
