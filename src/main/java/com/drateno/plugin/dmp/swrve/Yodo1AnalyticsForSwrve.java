/*
 * Connects the analytics base adapter to the Swrve SDK. When the application is created, it reads
 * an app id and API key from the basic config, builds a SwrveConfig fixed to the EU stack with
 * logging tied to the debug flag, and creates the SDK instance. Later event and user-update calls
 * turn object-valued maps into string maps before passing them to the static SwrveSDK. Purchases
 * are reported only when the purchase data JSON has a non-empty productId. The per-activity
 * lifecycle overrides do nothing.
 */
package com.drateno.plugin.dmp.swrve;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.config.SwrveStack;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsForSwrve extends AdapterAnalyzeBase {
    private final static String TAG = "[Yodo1AnalyticsForSwrve] ";

    /**
     * Config keys read in onCreateApplication; the app id value must parse as an int.
     */
    private final static String KEY_APP_ID = "dmp_key_swrve_appId";// SwrveAppId
    private final static String KEY_API_KEY = "dmp_key_swrve_apiKey";// SwrveAPIKey

    @Override
    public String getAnalyzeCode() {
        return "Swrve";
    }

    @Override
    public String getSdkVersion() {
        return Swrve.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "8.0.0.0";
    }

    @Override
    public void onCreateApplication(Application application) {
        String appId = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_ID);
        String apiKey = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_API_KEY);

        YLog.i(TAG + "Initialize Swrve SDK with AppId(" + appId + ")");

        try {
            SwrveConfig config = new SwrveConfig();
            // The stack is fixed to EU here and is not read from config.
            config.setSelectedStack(SwrveStack.EU);
            config.setLoggingEnabled(YLog.isOnDebug());
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, for a null, empty or non-numeric app id, so the catch
            // below logs that case instead of crashing application start.
            SwrveSDK.createInstance(application, Integer.parseInt(appId), apiKey, config);
        } catch (IllegalArgumentException e) {
            YLog.i(TAG + "Initialize Swrve SDK failure, IllegalArgumentException " + e.getMessage());
        }
    }

    @Override
    public void onEventSwrve(Context context, String eventId, HashMap<String, Object> params) {
        YLog.d(TAG + "onEventSwrve，eventId = " + eventId);
        if (params != null && !params.isEmpty()) {
            HashMap<String, String> newParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values become empty strings so every key is kept, e.g. {"level": 3, "mode":
                // null} is sent as {"level": "3", "mode": ""}.
                String value = entry.getValue() != null ? entry.getValue().toString() : "";
                newParams.put(entry.getKey(), value);
            }
            if (!newParams.isEmpty()) {
                SwrveSDK.event(eventId, newParams);
            } else {
                SwrveSDK.event(eventId);
            }
        } else {
            SwrveSDK.event(eventId);
        }
    }

    public String getUserId() {
        String swrveUserId = SwrveSDK.getUserId();
        return swrveUserId;
    }

    @Override
    public void onUserUpdateSwrve(HashMap<String, Object> params) {
        YLog.d(TAG + "onUserUpdateSwrve");
        // A null or empty map sends nothing to Swrve.
        if (params == null || params.isEmpty()) {
            return;
        }
        HashMap<String, String> newParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = entry.getValue() != null ? entry.getValue().toString() : "";
            newParams.put(entry.getKey(), value);
        }
        SwrveSDK.userUpdate(newParams);
    }

    @Override
    public void onValidateInAppPurchase(Context context, String key, String signature, String data, String price, String priceCurrency, HashMap<String, String> purInfo) {
        YLog.d(TAG + "onValidateInAppPurchase, publicKey: " + key + ", signature: " + signature + ", price: " + price + ", currency: " + priceCurrency);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String productId = "";
        try {
            // The purchase data is parsed as a JSON object; when the "productId" key is absent,
            // productId stays empty and the method returns below.
            JSONObject purchaseDataJson = new JSONObject(data);
            if (purchaseDataJson.has("productId")) {
                productId = purchaseDataJson.getString("productId");
            }
        } catch (JSONException e) {
            // malformed purchase data: productId stays empty and the purchase is skipped
        }
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // price is in currency units, as every analytics adapter gets it, so "0.99" is reported as
        // 0.99; a non-numeric string throws NumberFormatException out of this method.
        SwrveSDK.iapPlay(productId, Double.parseDouble(price), priceCurrency, data, signature);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
