/*
 * Keeps which tile was claimed and for how many points, so BonusFragmentDialog can redraw the
 * revealed tile and refuse a second reveal after the dialog is recreated.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import com.syrira.syriraSDK.loyalty.base.ui.BaseViewModel;

public class BonusViewModel extends BaseViewModel {

    private int selectedBonusPosition;
    private int selectedPoints;
    private boolean isDailyBonusClaimed;

    public int getSelectedBonusPosition() {
        return this.selectedBonusPosition;
    }

    public int getSelectedPoints() {
        return this.selectedPoints;
    }

    public boolean isDailyBonusClaimed() {
        return this.isDailyBonusClaimed;
    }

    /**
     * The flag is only ever set to true here and has no way to be cleared.
     */
    public void setClaimed(int selectedPosition,int points){
        this.selectedBonusPosition = selectedPosition;
        this.selectedPoints = points;
        isDailyBonusClaimed = true;
    }

}
