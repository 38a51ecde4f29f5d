// Stand-in for Google Play's Install Referrer library (com.android.installreferrer, not on Maven
// Central), which the real AppsFlyer SDK loads when it starts: a plain install from no store, whose
// referrer service answers FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

public class ReferrerDetails {
    public String getInstallReferrer() {
        return null;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }

    public String getInstallVersion() {
        return null;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
