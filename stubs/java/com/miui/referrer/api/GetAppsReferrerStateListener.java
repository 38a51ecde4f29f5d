// Stand-in for Xiaomi's GetApps referrer library (com.miui.referrer, not on Maven Central), which
// the real AppsFlyer SDK loads when it starts: a device without the GetApps store, whose referrer
// service answers FEATURE_NOT_SUPPORTED.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
