/*
 * Mutable holder for a dialog's amount, assets, id and type, written and read through plain
 * setters and getters with no checks.
 */
package com.syrira.syriraSDK.loyalty.model.base;

public class DialogModel {

    /**
     * A primitive int, so an unset amount reads as 0 rather than null.
     */
    private int amount;
    private com.syrira.syriraSDK.loyalty.model.base.Assets assets;
    private String id;
    private String type;

    public int getAmount() {
        return amount;
    }

    public com.syrira.syriraSDK.loyalty.model.base.Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAssets(com.syrira.syriraSDK.loyalty.model.base.Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
