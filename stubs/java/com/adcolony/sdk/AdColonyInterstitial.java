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
        expired = true;
        final boolean finished = AdColony.finish;
        AdColony.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        AdColony.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewarded && finished && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward());
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        }, AdColony.PLAY_MILLIS);
        return true;
    }
}
