// Stand-in for Xiaomi's GetApps referrer library (com.miui.referrer, not on Maven Central), which
// the real AppsFlyer SDK loads when it starts: a device without the GetApps store, whose referrer
// service answers FEATURE_NOT_SUPPORTED.
package com.miui.referrer.api;

public class GetAppsReferrerDetails {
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
}
