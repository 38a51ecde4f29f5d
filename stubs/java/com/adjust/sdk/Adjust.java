// Stand-in for the Adjust SDK (attribution analytics, not served here): takes the calls the
// Adjust plug-in makes and keeps them in Adjust.calls; no network.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** Each call taken, as "name(arguments)", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    static void call(String line) {
        synchronized (calls) {
            calls.add(line);
        }
    }

    public static String getSdkVersion() {
        return "android4.33.5";
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        call("onCreate(" + adjustConfig.appToken + ")");
    }

    public static void onResume() {
        call("onResume()");
    }

    public static void onPause() {
        call("onPause()");
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        call("trackThirdPartySharing(" + sharing.enabled + ")");
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        // Answers null at once; Adjust reads the ad id in the background.
        listener.onGoogleAdIdRead(null);
    }

    /** Adjust's server hands out the adid; none is served here. */
    public static String getAdid() {
        return null;
    }

    public static void trackEvent(AdjustEvent event) {
        call("trackEvent(" + event.token + ", " + event.orderId + ", " + event.revenue + " " + event.currency + ", " + event.callbackParameters + ")");
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        call("trackAdRevenue(" + adRevenue.source + ", " + adRevenue.revenue + ")");
    }
}
