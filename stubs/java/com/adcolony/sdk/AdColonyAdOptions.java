// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    /**
     * Ignored here; no dialog is ever shown.
     */
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
