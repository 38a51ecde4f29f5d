// Stand-in for the Mintegral ads SDK (com.mintegral.msdk), not shipped here; only the members the
// mintegral_gp adapter calls.
// A rewarded video unit: one loaded video at a time, used up by its show.
package com.mintegral.msdk.out;

import android.app.Activity;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        MIntegralSDK.load(() -> {
            ready = true;
            // Only onVideoLoadSuccess fires here; the SDK also calls onLoadSuccess.
            listener.onVideoLoadSuccess(placementId, unitId);
        }, () -> listener.onVideoLoadFail("no fill"));
    }

    public void show(String userId) {
        MIntegralSDK.play(ready, () -> listener.onShowFail("not ready"), () -> listener.onAdShow(), finished -> {
            if (finished) {
                listener.onVideoComplete(placementId, unitId);
            }
            listener.onAdClose(finished, "reward", finished ? 1 : 0);
        });
        ready = false;
    }
}
