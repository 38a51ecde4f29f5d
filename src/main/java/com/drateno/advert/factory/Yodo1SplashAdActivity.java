/*
 * The splash show is started from onCreate, which hands this activity and a callback to
 * Yodo1AdvertHelper.showSplashAd. The callback alone decides how long the activity lives. The
 * activity sets no layout of its own.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.os.Bundle;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.sdk.kit.YLog;

/**
 * Shows a splash ad over the main activity and closes itself when the ad closes or fails.
 */
public class Yodo1SplashAdActivity extends Activity {

    private static final String TAG = "[Yodo1SplashAdActivity] ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1AdvertHelper.getInstance().showSplashAd(this, new SplashCallback() {
            @Override
            public void onSplashClosed() {
                finish();
            }

            @Override
            public void onSplashClicked() {
            }

            @Override
            public void onSplashShow() {
                YLog.d(TAG + "onSplashShow");
            }

            @Override
            public void onSplashShowFailed(AdErrorCode errorCode) {
                YLog.d(TAG + "onSplashShowFailed: " + errorCode);
                // Without finish here, a failed splash would leave this empty activity in front of
                // the game.
                finish();
            }
        });
    }
}
