package com.syrira.syriraSDK.loyalty.model.howtowin;

import com.syrira.syriraSDK.loyalty.model.tip.Tip;

import java.util.List;

/**
 * The earn-points part of the home data: the ways to earn and a tip.
 */
public class HowToWinPoints {
    /**
     * Not initialised here, so this stays null unless the parsed data sets it.
     */
    private List<EarnPoints> earnPoints;
    private Tip tip;

    public List<EarnPoints> getEarnPoints() {
        return earnPoints;
    }

    public Tip getTip() {
        return tip;
    }
}
