/*
 * Turns pricing response text into SkuMap objects in two steps: parseSkuMap splits the response
 * into one JSON string per original SKU, and getSkuMap parses one such string into a SkuMap for
 * that SKU.
 */
package com.syrira.syriraSDK.pricing.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuMapParser {

    /**
     * All six keys are required; if any is missing, the values read so far are dropped and an
     * empty SkuMap is returned.
     */
    private static SkuMap convertJSONToSkuMap(String originalSku, JSONObject json) {
        SkuMap skuMap;
        try {
            String testSku = json.getString(JsonKeys.SKU);
            String pricingTestId = json.getString(JsonKeys.PRICINGTEST_ID);
            String start = json.getString(JsonKeys.START);
            String end = json.getString(JsonKeys.END);
            String status = json.getString(JsonKeys.STATUS);
            String group = json.getString(JsonKeys.GROUP);

            skuMap = new SkuMap(originalSku, testSku, pricingTestId, start, end, status, group);

        } catch (JSONException e) {
            e.printStackTrace();
            return new SkuMap();
        }
        return skuMap;
    }

    public static SkuMap getSkuMap(String originalSku, String skuData) {

        JSONObject json = null;
        try {
            json = new JSONObject(skuData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertJSONToSkuMap(originalSku, json);
    }

    /**
     * Each top-level key is an original SKU whose value must be an object, which is stored back as
     * its JSON text.
     */
    public static Map<String, String> parseSkuMap(String response) {

        Map<String, String> pricingTests = new HashMap<String, String>();

        try {
            Log.d("response", response);
            JSONObject data = new JSONObject(response);
            Iterator<String> iter = data.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Log.d("key", data.getJSONObject(key).toString());
                pricingTests.put(key, data.getJSONObject(key).toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pricingTests;
    }
}
