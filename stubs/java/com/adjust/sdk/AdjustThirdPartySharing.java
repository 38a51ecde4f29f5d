// Stand-in for the Adjust SDK (attribution analytics, not served here): takes the calls the
// Adjust plug-in makes and keeps them in Adjust.calls; no network.
package com.adjust.sdk;

public class AdjustThirdPartySharing {
    final Boolean enabled;

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.enabled = isEnabled;
    }
}
