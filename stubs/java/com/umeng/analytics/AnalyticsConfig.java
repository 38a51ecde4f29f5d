// Stand-in for the UMeng analytics SDK (not served here): takes the calls the UMeng plug-in makes
// and keeps them in UMGameAgent.calls; super properties live in memory; no network.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static String getSDKVersion(Context context) {
        return "9.6.1";
    }
}
