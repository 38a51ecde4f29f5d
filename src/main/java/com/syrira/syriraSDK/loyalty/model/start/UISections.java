/*
 * Turns a JSON array of section entries into a map from each entry's "type" to whether that
 * section is visible.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UISections extends HashMap<String, Boolean> {

    public UISections() {
    }

    public void setJson(JSONArray uiSectionsJsonArray) {
        try {
            for (int i = 0; i < uiSectionsJsonArray.length(); i++) {
                JSONObject jsonObj = uiSectionsJsonArray.getJSONObject(i);
                boolean visible;
                // Only the exact, case-sensitive action "show" gives true, and any other action
                // gives false.
                if (jsonObj.getString("action").equals("show")) {
                    visible = true;
                } else {
                    visible = false;

                }
                // A repeated type overwrites the earlier one, so the last entry wins.
                put(jsonObj.getString("type"), visible);

            }
        } catch (JSONException e) {
            // A bad entry stops the loop, and entries read before it stay in the map.
            e.printStackTrace();
        }
    }
}
