/*
 * Sends the given parameters as a JSON body in a POST to the "loyalty" endpoint and passes the
 * reply to one listener. The listener's type decides the form: a StringListener gets the raw body,
 * and a JSONEventListener gets it parsed. For a JSONEventListener, a body that is not a JSON
 * object turns into onError. Server and connection failures are logged and reported through
 * onError.
 */
package com.syrira.syriraSDK.network;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.StringListener;
import com.syrira.syriraSDK.api.QueryListener;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the "loyalty" endpoint for the loyalty home data and hands the body to the listener.
 */
public class LoyaltyRequest {

    /**
     * May be null or of another QueryListener type; a success is then not passed on at all.
     */
    private final QueryListener listener;

    public LoyaltyRequest(QueryListener listener) {
        this.listener = listener;
    }

    public void request(HashMap<String, String> params) {
        // Each map entry becomes a string field of the body, e.g. {"id":"7"}.
        Syrira.getNetworkRequest()
                .endpoint("loyalty")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(new JSONObject(params))
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onSuccessResponse(NetworkResponse response) {
                        if (listener instanceof StringListener) {
                            ((StringListener) listener).onSuccess(response.getResponse());
                        } else if (listener instanceof JSONEventListener) {
                            try {
                                ((JSONEventListener) listener).onSuccess(new JSONObject(response.getResponse()));
                            } catch (JSONException e) {
                                // An unparseable body is reported as an error, the same as a
                                // failed request.
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkResponse response) {
                        // NetworkResponse.toString puts the code first, then the body or message,
                        // e.g. "404 not found".
                        Logger.e("/loyalty Error : " + response);
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                })
                .fireRequest();
    }
}
