package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Rewarded video events; whether to reward rests on onVideoClosed's flag.
 */
public interface VideoCallback {

    /**
     * @param isFinished true when the video was watched to the end and the player earns the reward
     */
    void onVideoClosed(boolean isFinished);

    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();
}
