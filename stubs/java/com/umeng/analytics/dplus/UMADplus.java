// Stand-in for the UMeng analytics SDK (not served here): takes the calls the UMeng plug-in makes
// and keeps them in UMGameAgent.calls; super properties live in memory; no network.
package com.umeng.analytics.dplus;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UMADplus {
    private static final Map<String, Object> superProperties = new LinkedHashMap<>();

    public static void track(Context context, String eventName) {
        UMGameAgent.call("UMADplus.track(" + eventName + ")");
    }

    public static void track(Context context, String eventName, Map<String, Object> property) {
        // Super properties are not added here, while UMeng sends them with every tracked event.
        UMGameAgent.call("UMADplus.track(" + eventName + ", " + property + ")");
    }

    public static synchronized void registerSuperProperty(Context context, String key, Object value) {
        superProperties.put(key, value);
    }

    public static synchronized void unregisterSuperProperty(Context context, String key) {
        superProperties.remove(key);
    }

    public static synchronized Object getSuperProperty(Context context, String key) {
        return superProperties.get(key);
    }

    public static synchronized String getSuperProperties(Context context) {
        return new JSONObject(superProperties).toString();
    }

    public static synchronized void clearSuperProperties(Context context) {
        superProperties.clear();
    }
}
