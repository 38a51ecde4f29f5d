/*
 * Fetches the gift-pack catalogue for the gifts screen. It fires a GET request to the giftpacks
 * endpoint and parses the JSON array reply into GiftPack objects. It then sorts them and passes
 * the list to the listener's success method. An error response goes to the listener's failure
 * method unchanged.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetGiftsInteractor implements GiftContract.Model {

    @Override
    public void getListGifts(final RedemptionStartResultListener<List<GiftPack>> listener) {
        Syrira.getNetworkRequest().endpoint("giftpacks")
                .requestType(RequestType.GET)
                .contentType(ContentType.JSON)
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onErrorResponse(NetworkResponse errorNetworkResponse) {
                        listener.failure(errorNetworkResponse);
                    }

                    @Override
                    public void onSuccessResponse(NetworkResponse networkResponse) {
                        try {
                            // The body must be a top-level JSON array. Any other shape throws
                            // JSONException here and lands in the catch below, which only prints
                            // the trace, so neither listener method runs.
                            JSONArray arrayResponse = new JSONArray(networkResponse.getResponse());
                            List<GiftPack> listGiftPacks = new ArrayList<>();
                            for (int i = 0; i < arrayResponse.length(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // into a new GiftPack, keeping the reply's order until the sort.
                                listGiftPacks.add((GiftPack) JsonParser.parse(new GiftPack(), String.valueOf(arrayResponse.getJSONObject(i))));
                            }
                            // Uses GiftPack's own natural ordering, so the order the listener sees
                            // is set by that class, not by the server.
                            Collections.sort(listGiftPacks);
                            listener.success(listGiftPacks);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .fireRequest();
    }
}
