/*
 * Holds the state of one scratch offer: its grid icons, offer id, Reward, status and type, each a
 * private field with a plain getter and setter. Unlike the redeemable models, no field here
 * carries an AlternativeName annotation.
 */
package com.syrira.syriraSDK.loyalty.model.scratch;

import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;

import java.util.List;

public class Scratch {

    /**
     * Starts null, so callers must check for null before iterating unless setGridIcons has run.
     */
    private List<GridIcon> gridIcons = null;
    private String offerId;
    private Reward reward;
    private String status;
    private String type;

    public List<GridIcon> getGridIcons() {
        return this.gridIcons;
    }

    public String getOfferId() {
        return this.offerId;
    }

    public Reward getReward() {
        return this.reward;
    }

    public String getStatus() {
        return this.status;
    }

    public String getType() {
        return this.type;
    }

    public void setGridIcons(List<GridIcon> gridIcons) {
        this.gridIcons = gridIcons;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
