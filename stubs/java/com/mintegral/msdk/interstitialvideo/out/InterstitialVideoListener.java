// Stand-in for the Mintegral ads SDK (com.mintegral.msdk), not shipped here; only the members the
// mintegral_gp adapter calls.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onVideoLoadSuccess(String placementId, String unitId);

    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);

    void onEndcardShow(String placementId, String unitId);
}
