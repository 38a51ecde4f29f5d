// Stand-in for Google Play's Install Referrer library (com.android.installreferrer, not on Maven
// Central), which the real AppsFlyer SDK loads when it starts: a plain install from no store, whose
// referrer service answers FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
