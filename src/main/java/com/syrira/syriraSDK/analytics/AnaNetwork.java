package com.syrira.syriraSDK.analytics;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import org.json.JSONArray;

/**
 * Class with the implementation of the interface used to send all the saved data
 */

public class AnaNetwork implements IAnaNetwork, OnNetworkRequestResponseListener {
    private Analytics analytics;
    private JSONArray sentData;
    public AnaNetwork(Analytics analytics){
        this.analytics = analytics;
    }


    @Override
    public void onErrorResponse(NetworkResponse response) {
        // Nothing is cleared on error, so the same sessions are still held for the next send.
        Logger.e("AnaNetwork Error : " + response.getCode() + " " + response.getError());
    }

    @Override
    public void onSuccessResponse(NetworkResponse response) {
        // The server accepted the data, so the sessions sent, unless changed since, are removed
        // and the persisted copy is replaced by what is left. All of it is queued on the
        // Analytics executor.
        Logger.e("Response " + response);
        analytics.clearSentSessions(sentData);
        analytics.clearAnalytics();
        analytics.saveAnalyticsData();
    }

    @Override
    public void sendData(JSONArray jsonArray) {
        // POSTs the session array as JSON to the "analytics" endpoint. The outcome is reported
        // back to this object's two listener methods.
        sentData = jsonArray;
        Syrira.getNetworkRequest()
                .endpoint("analytics")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(jsonArray)
                .onNetworkRequestResponseListener(this)
                .fireRequest();

    }
}
