// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls.
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRewardName() {
        // Made-up text; AdColony returns the zone's reward name.
        return "no fill in zone " + zoneId;
    }
}
