// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {
    public abstract void onRequestFilled(AdColonyAdView ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyAdView ad);

    public abstract void onClosed(AdColonyAdView ad);

    public abstract void onLeftApplication(AdColonyAdView ad);

    public abstract void onClicked(AdColonyAdView ad);
}
