package com.drateno.sdk.kit;

/**
 * The player's privacy choices as the game gives them. By default the player consents, is no
 * child and allows selling, so data may be reported.
 */
public class Yodo1Privacy {
    /**
     * These defaults decide what is reported until the game sets its choices.
     */
    private boolean hasUserConsent = true;
    private boolean ageRestrictedUser = false;
    private boolean doNotSell = false;

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }

    /** Data may be reported: the player consents and is no child. */
    public boolean isReportData() {
        // doNotSell takes no part in this test. Example: consent true and age-restricted true give
        // false.
        return hasUserConsent && !ageRestrictedUser;
    }
}
