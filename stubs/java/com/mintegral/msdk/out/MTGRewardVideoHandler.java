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
        final boolean filled = MIntegralSDK.initialized && MIntegralSDK.fill;
        MIntegralSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    ready = true;
                    listener.onLoadSuccess(placementId, unitId);
                    listener.onVideoLoadSuccess(placementId, unitId);
                } else {
                    listener.onVideoLoadFail("no fill");
                }
            }
        });
    }

    public void show(String userId) {
        final boolean shown = ready;
        final boolean finished = MIntegralSDK.finish;
        ready = false;
        MIntegralSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    listener.onShowFail("not ready");
                    return;
                }
                listener.onAdShow();
            }
        });
        if (!shown) {
            return;
        }
        MIntegralSDK.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    listener.onVideoComplete(placementId, unitId);
                }
                listener.onAdClose(finished, "reward", finished ? 1 : 0);
            }
        }, MIntegralSDK.PLAY_MILLIS);
    }
}
