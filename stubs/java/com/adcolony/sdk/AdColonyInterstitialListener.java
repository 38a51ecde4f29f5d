// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onClosed(AdColonyInterstitial ad);

    public abstract void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType);

    public abstract void onExpiring(AdColonyInterstitial ad);

    public abstract void onLeftApplication(AdColonyInterstitial ad);

    public abstract void onClicked(AdColonyInterstitial ad);
}
