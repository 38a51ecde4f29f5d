/*
 * Exposes a WPText title and two WPButton values for latest and total points through getters only;
 * the class declares no setters or constructor, so it assigns none of these fields itself.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPButton;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Card {

    private WPButton latestPoints;
    private WPText title;
    private WPButton totalPoints;

    public WPButton getLatestPoints() {
        return this.latestPoints;
    }

    public WPText getTitle() {
        return this.title;
    }

    public WPButton getTotalPoints() {
        return this.totalPoints;
    }
}
