package com.drateno.anti.helper;

import android.app.Activity;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;

/**
 * Hands anti-addiction over to a channel SDK that brings its own system. No such channel is
 * packaged in this game, so the local system always runs.
 */
public class ChannelAntiAddictionHelper {
    private static ChannelAntiAddictionHelper instance;

    public static ChannelAntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new ChannelAntiAddictionHelper();
        }
        return instance;
    }

    public boolean callInitChannelSdkAntiAddictionSystem(Activity activity, String channelCode, Yodo1AntiAddictionListener listener) {
        // Always false, so the caller keeps the local system.
        return false;
    }

    public boolean hasChannelAntiAddictionSystem() {
        // Always false: no channel system is present.
        return false;
    }

    public void callChannelSdkCertification(Activity activity) {
    }

    public void callChannelSdkStartAntiAddictionTimer(Activity activity) {
    }

    /**
     * Does nothing; the callback is never called.
     */
    public void callChannelSdkVerifyPurchase(Activity activity, Yodo1VerifyPurchaseCallback callback) {
    }
}
