package com.syrira.syriraSDK.loyalty.model.dailybonus;

/**
 * The points behind one bonus tile.
 */
public class Value {
    /**
     * Package-private so StepToClaim can set it when unparcelling.
     */
    int points;

    public int getPoints() {
        return points;
    }
}
