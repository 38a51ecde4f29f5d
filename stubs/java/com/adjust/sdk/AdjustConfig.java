// Stand-in for the Adjust SDK (attribution analytics, not served here): takes the calls the
// Adjust plug-in makes and keeps them in Adjust.calls; no network.
package com.adjust.sdk;

import android.content.Context;

/**
 * Keeps only the app token; environment and setter arguments are dropped, unlike the Adjust SDK,
 * though setCoppaCompliantEnabled is logged to Adjust.calls.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
    }

    public void setSendInBackground(boolean enabled) {
    }

    public void setCoppaCompliantEnabled(boolean enabled) {
        Adjust.call("setCoppaCompliantEnabled(" + enabled + ")");
    }

    public void setPlayStoreKidsAppEnabled(boolean enabled) {
    }
}
