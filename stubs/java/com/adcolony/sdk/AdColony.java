// Stand-in for the AdColony ads SDK (com.adcolony.sdk), not shipped here; only the members the
// AdColony adapter calls. Requests and shows answer asynchronously on the main thread through the
// listeners the adapter sets. A test decides the outcome with the plain switches fill and finish.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** Requests are filled (true) or not filled (false). */
    public static boolean fill = true;
    /** A shown rewarded ad plays to the end and rewards (true) or is closed early (false). */
    public static boolean finish = true;
    /** How long a shown ad plays before it closes. */
    static final long PLAY_MILLIS = 1000;

    static final Handler handler = new Handler(Looper.getMainLooper());
    /** Set by configure; requests are filled only once it is set. */
    static Activity activity;
    static AdColonyRewardListener rewardListener;

    /**
     * Only keeps the activity here; the app id and options are ignored, unlike AdColony, which
     * starts the SDK with them.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String zoneId) {
        AdColony.activity = activity;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return request(zoneId, listener, false);
    }

    /** A request with ad options is the rewarded one. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        // Here an ad is rewarded only because options were passed; AdColony takes that from the
        // zone's settings.
        return request(zoneId, listener, true);
    }

    private static boolean request(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        boolean filled = fill;
        handler.post(() -> {
            if (filled && activity != null) {
                listener.onRequestFilled(new AdColonyInterstitial(listener, rewarded));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        boolean filled = fill;
        handler.post(() -> {
            if (filled && activity != null) {
                listener.onRequestFilled(new AdColonyAdView(activity));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
