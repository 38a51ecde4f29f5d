package com.syrira.syriraSDK.loyalty.model.loyalty;

/**
 * The player's point total.
 */
public class Points {
    /**
     * A long, so totals beyond the int range still fit.
     */
    private long current;

    public long getCurrent() {
        return current;
    }
}
