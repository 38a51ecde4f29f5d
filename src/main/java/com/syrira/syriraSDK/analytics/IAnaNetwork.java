package com.syrira.syriraSDK.analytics;

import org.json.JSONArray;

/**
 * Sender of the collected analytics sessions (AnaNetwork).
 */
public interface IAnaNetwork {
    /**
     * Receives the collected sessions as one JSON array per call.
     */
    void sendData(JSONArray jsonArray);
}
