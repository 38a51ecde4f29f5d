/*
 * Collects notification entries in a JSON array, each an object of installation id, type and item
 * id, and posts the whole array as a JSON body to the notifications endpoint. The two-argument
 * constructor fixes installationId and type for every entry added later. send leaves the array as
 * it is, so calling it again posts the same entries plus any added since.
 */
package com.syrira.syriraSDK.loyalty.common.interactors;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInteractor {

    private JSONArray notificationList = new JSONArray();
    private String installationId;
    private String type;

    /**
     * With this constructor installationId and type stay null, and org.json drops null values, so
     * each entry holds only id.
     */
    public NotificationInteractor() {
    }

    public NotificationInteractor(String installationId, String type) {
        this();
        this.installationId = installationId;
        this.type = type;
    }

    private JSONObject toJson(String installationId, String type, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installationId", installationId);
            jsonObject.put("type", type);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            // A put failure yields an empty object, which addNotification still appends.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public void addNotification(String id) {
        notificationList.put(this.toJson(installationId,type, id));
    }

    /**
     * Throws JSONException when position is out of range or the entry is not an object.
     */
    public JSONObject getJsonObjectPosition(int position) throws JSONException {
        return this.notificationList.getJSONObject(position);
    }

    public void send() {
        // With no entries no request is made; both callbacks only log.
        if(this.notificationList.length()!=0) {
            Syrira.getNetworkRequest().endpoint("notifications")
                    .requestType(RequestType.POST)
                    .contentType(ContentType.JSON)
                    .bodyJsonObject(notificationList)
                    .decodedUrl(true)
                    .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                        @Override
                        public void onSuccessResponse(NetworkResponse networkResponse) {
                            Logger.d("Notification Success : " + networkResponse.getResponse());
                        }

                        @Override
                        public void onErrorResponse(NetworkResponse networkResponse) {
                            Logger.e("Notification Error :" + networkResponse.getCode());
                        }
                    }).fireRequest();
        }
    }
}
