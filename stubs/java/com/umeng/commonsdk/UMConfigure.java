// Stand-in for the UMeng analytics SDK (not served here): takes the calls the UMeng plug-in makes
// and keeps them in UMGameAgent.calls; super properties live in memory; no network.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class UMConfigure {
    public static void setLogEnabled(boolean enabled) {
        UMGameAgent.call("UMConfigure.setLogEnabled(" + enabled + ")");
    }

    public static void preInit(Context context, String appkey, String channel) {
        UMGameAgent.call("UMConfigure.preInit(" + appkey + ", " + channel + ")");
    }
}
