/*
 * Builds the small JSON objects that go into SDK requests from values held in Syrira's static
 * fields and session preferences. Each method catches JSONException itself, prints the stack trace
 * and returns the object as filled so far, so callers never get that exception.
 */
package com.syrira.syriraSDK.json;

import android.os.Build;
import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * Wraps the given timezone under the timezone key; a null timezone gives an empty object,
     * since Android's JSONObject.put removes the key for a null value.
     */
    public static JSONObject createTimezoneObject(String timezone){
        JSONObject timezoneJSON = new JSONObject();
        try {
            timezoneJSON.put("timezone", timezone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timezoneJSON;
    }

    /**
     * Returns an empty object when no syrira_id is stored.
     */
    public static JSONObject createSyriraIdObject() {
        String syriraId = Syrira.sSessionHandler.getStringPreference("syrira_id");
        JSONObject syriraJSON = new JSONObject();
        try {
            if (syriraId != null){
                syriraJSON.put("syriraId", syriraId );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return syriraJSON;
    }

    /**
     * Builds the start configuration from stored preferences and device values, with the device
     * description nested under build. Keys whose value is null, such as a missing gaId or apiKey,
     * are left out by put; username is added only when non-empty and syriraId only when a value is
     * stored.
     */
    public static JSONObject createStartConfigObject() {
        String syriraId = Syrira.sSessionHandler.getStringPreference("syrira_id");
        JSONObject startConfigJson = new JSONObject();
        try {
            startConfigJson.put("androidId", Syrira.sAndroidId);
            startConfigJson.put("gaId", Syrira.sSessionHandler.getStringPreference("gai"));
            startConfigJson.put("platform", "android");
            startConfigJson.put("apiKey", Syrira.sSessionHandler.getStringPreference("app token"));
            startConfigJson.put("platform", "android");
            startConfigJson.put("timezone", Syrira.sTimezone);
            startConfigJson.put("platform", "android");
            startConfigJson.put("app", Syrira.sPackageName);
            startConfigJson.put("build", createBuildObject());
            if (!TextUtils.isEmpty(Syrira.sUserName)){
                startConfigJson.put("username",Syrira.sUserName );
            }
            if (syriraId != null) {
                startConfigJson.put("syriraId", syriraId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startConfigJson;
    }

    /**
     * Describes the device; after the stripping below a model of "A,1\n" is sent as "A1". Carrier
     * is added only when known, and a null language or country code leaves that key out.
     */
    public static JSONObject createBuildObject() {
        JSONObject buildJSON = new JSONObject();
        try {
            buildJSON.put("brand", Build.BRAND);
            // Strip line breaks and commas from the model and carrier names.
            buildJSON.put("model", Build.MODEL.replaceAll("\\r|\\n|\\,",""));
            buildJSON.put("osVersion", Build.VERSION.RELEASE);
            if (Syrira.sCarrier != null) {
                buildJSON.put("carrier", Syrira.sCarrier.replaceAll("\\r|\\n|\\,",""));
            }
            buildJSON.put("lang", Syrira.sLanguage);
            buildJSON.put("country", Syrira.sCountryCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildJSON;
    }

    /**
     * Wraps the given id under transactionId; a null id gives an empty object.
     */
    public static JSONObject createTransactionIdObject(String transaction_id){
        JSONObject transactionJSON = new JSONObject();
        try {
            transactionJSON.put("transactionId",transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  transactionJSON;
    }
}
