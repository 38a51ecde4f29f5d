// Stand-in for the Mintegral ads SDK (com.mintegral.msdk), not shipped here; only the members the
// mintegral_gp adapter calls.
// An interstitial video unit: one loaded video at a time, used up by its show.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.MIntegralSDK;

public class MTGInterstitialVideoHandler {
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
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

    public void show() {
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
                listener.onAdClose(finished);
            }
        }, MIntegralSDK.PLAY_MILLIS);
    }
}
