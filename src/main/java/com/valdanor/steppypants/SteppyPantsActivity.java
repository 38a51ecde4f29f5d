/*
 * Unity player activity that starts the ad SDK, forwards lifecycle, result, new-intent, permission
 * and back-press events to the SDK, and exposes simple video-ad queries. DisplayVideoAd shows a
 * video when one is ready, and its callback records the video's progress in mState. IsVideoActive,
 * IsVideoSuccessful and IsVideoFailed read that state, and CompleteCurrentVideo resets it to
 * Inactive. The public static instance gives other code a handle to the running activity for these
 * calls.
 */
package com.valdanor.steppypants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;

public class SteppyPantsActivity extends UnityPlayerActivity {
    /**
     * Assigned at the start of onCreate and not changed anywhere else in this class.
     */
    public static SteppyPantsActivity instance = null;

    /**
     * Progress of the current video ad; only the callback in DisplayVideoAd and
     * CompleteCurrentVideo change it.
     */
    enum VideoState {
        Inactive,
        Playing,
        Complete,
        Failed,
        Clicked,
    }

    //region  members
    VideoState mState = VideoState.Inactive;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the handle already points at this activity while the base
        // class initialises.
        instance = this;
        super.onCreate(savedInstanceState);

        // The SDK is started before any of the video calls below use it.
        Yodo1Advert.initSDK(this, "YOUR_DRATENO_APP_KEY");

        // results of these calls are not used
        IsVideoActive();
        IsVideoFailed();
        IsVideoSuccessful();
        CompleteCurrentVideo();

        if (!IsVideoReady()) {
            DisplayVideoAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Yodo1Advert.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Yodo1Advert.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Yodo1Advert.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Yodo1CoreHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Yodo1CoreHelper.getInstance().onActivityNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Yodo1CoreHelper.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Yodo1CoreHelper.getInstance().onActivityBackPressed(this);
    }

    public boolean IsVideoReady() {
        Log.d("SteppyJava", "Checking video from yodo");
        return Yodo1Advert.videoIsReady(this);
    }

    public boolean DisplayVideoAd() {
        Log.d("SteppyJava", "Try to display video");
        // When no video is ready the method returns false and leaves mState unchanged.
        if (!IsVideoReady()) {
            return false;
        }
        Log.d("SteppyJava", "It's ready!");

        // The callback runs later, so true means only that a show was requested; progress is read
        // from mState afterwards.
        Yodo1Advert.showVideo(this, new VideoCallback() {
            @Override
            public void onVideoClosed(boolean isFinished) {
                if (isFinished) {
                    // A close that comes after a click overwrites Clicked with Complete or Failed.
                    mState = VideoState.Complete;
                } else {
                    mState = VideoState.Failed;
                }
            }

            @Override
            public void onVideoShow() {
                mState = VideoState.Playing;
            }

            @Override
            public void onVideoShowFailed(AdErrorCode adErrorCode) {
                mState = VideoState.Failed;
            }

            @Override
            public void onVideoClicked() {
                mState = VideoState.Clicked;
            }
        });

        return true;
    }

    public void CompleteCurrentVideo() {
        mState = VideoState.Inactive;
    }

    public boolean IsVideoSuccessful() {
        // Clicked counts as success, so a click followed by an unfinished close ends as Failed,
        // while a click with no later close stays successful.
        return mState == VideoState.Complete || mState == VideoState.Clicked;
    }

    public boolean IsVideoFailed() {
        return mState == VideoState.Failed;
    }

    public boolean IsVideoActive() {
        // Only Playing counts as active; Clicked, Complete and Failed all return false.
        return mState == VideoState.Playing;
    }
}
