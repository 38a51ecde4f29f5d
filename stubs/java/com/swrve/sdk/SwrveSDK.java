// Stand-in for the Swrve SDK (engagement analytics, not served here): takes the calls the Swrve
// plug-in and the event sender service make and keeps them in SwrveSDK.calls; no network.
package com.swrve.sdk;

import android.app.Application;

import com.swrve.sdk.config.SwrveConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwrveSDK extends SwrveSDKBase {
    /** Each call taken, as "name(arguments)", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    static void call(String line) {
        synchronized (calls) {
            calls.add(line);
        }
    }

    /** Like the SDK, refuses an app id or API key that cannot be one. */
    public static synchronized Swrve createInstance(Application application, int appId, String apiKey, SwrveConfig config) {
        if (appId <= 0 || apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Swrve needs an app id and an API key");
        }
        instance = new Swrve(appId);
        call("createInstance(" + appId + ")");
        return (Swrve) instance;
    }

    public static void event(String name) {
        call("event(" + name + ")");
    }

    public static void event(String name, Map<String, String> payload) {
        call("event(" + name + ", " + payload + ")");
    }

    public static void userUpdate(Map<String, String> attributes) {
        call("userUpdate(" + attributes + ")");
    }

    public static void iapPlay(String productId, double productPrice, String currency, String purchaseData, String dataSignature) {
        call("iapPlay(" + productId + ", " + productPrice + ", " + currency + ")");
    }

    public static String getUserId() {
        return instance == null ? null : ((Swrve) instance).userId;
    }
}
