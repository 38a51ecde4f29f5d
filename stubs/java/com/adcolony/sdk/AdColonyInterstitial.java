// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls.
// A filled full-screen ad; it plays once, then counts as expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener, boolean rewarded) {
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        // An ad expires here only by being shown, and onExpiring is never called.
        expired = true;
        boolean finished = AdColony.finish;
        AdColony.handler.post(() -> listener.onOpened(this));
        AdColony.handler.postDelayed(() -> {
            if (rewarded && finished && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward());
            }
            listener.onClosed(this);
        }, AdColony.PLAY_MILLIS);
        return true;
    }
}
