// Stand-in for the Adjust SDK (attribution analytics, not served here): takes the calls the
// Adjust plug-in makes and keeps them in Adjust.calls; no network.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String token;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    String orderId;
    String currency;
    Double revenue;

    public AdjustEvent(String eventToken) {
        this.token = eventToken;
    }

    /**
     * Dropped here; Adjust passes it back in event tracking callbacks.
     */
    public void setCallbackId(String callbackId) {
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
