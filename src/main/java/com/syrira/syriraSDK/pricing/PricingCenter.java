/*
 * Keeps the local record of dynamic pricing tests, keyed by original SKU, and reports changes to
 * it as events. A pricing response reaches updatePricingState, which first drops stored tests
 * missing from the response and then assigns or updates each received test. fetchSku later swaps
 * an original SKU for its test SKU while isValidDPT says that test is active and inside its time
 * window. The store is the shared Syrira.sSkuMapHandler preferences, and events are saved through
 * the database layer, so init must run before any method that saves an event.
 */
package com.syrira.syriraSDK.pricing;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.database.IDatabaseLayer;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.pricing.model.SkuMap;
import com.syrira.syriraSDK.pricing.model.SkuMapParser;
import com.syrira.syriraSDK.xnEvent.XNEventBuilder;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class PricingCenter {

    /**
     * Null until init, like the builder below; clearSkuMapEntry, fetchSku and updatePricingState
     * all save events through both.
     */
    private IDatabaseLayer mDatabaseLayer;
    private String LOG_TAG = "DPService";
    private XNEventBuilder xnEventBuilder;

    /**
     * Each stored key absent from the new response is parsed and cleared, which also records a
     * DPT_OFF event; stored keys still present are left for the caller to update.
     */
    public void checkForExpiredPricingTests(Map<String, String> jsonObjMap) {

        for (Map.Entry<String, ?> entry : Syrira.sSkuMapHandler.getAll().entrySet()) {
            if (jsonObjMap.get(entry.getKey())==null){
                SkuMap skuMap = SkuMapParser.getSkuMap(entry.getKey(),(String) entry.getValue());
                clearSkuMapEntry(skuMap);
            }
        }
    }

    public void clearSkuMap() {
        Syrira.sSkuMapHandler.clearSharedPreferences();
    }

    /**
     * The stored key is removed before the DPT_OFF event is built, so the event carries the parsed
     * values of the entry that was just dropped.
     */
    public void clearSkuMapEntry(SkuMap skuMap){
        Logger.d(LOG_TAG, "clear DPT for SKU " + skuMap.getOriginalSku());
        Syrira.sSkuMapHandler.clearSharedPreferenceKey(skuMap.getOriginalSku());
        JSONObject dptEnd = xnEventBuilder.measureDPEvent("DPT_OFF", skuMap);
        JSONObject skuMapHeader = Syrira.getInstance().getMessageHeader();
        mDatabaseLayer.saveEvent(xnEventBuilder.appendHeaderToMessage(skuMapHeader, dptEnd));
    }

    /**
     * Matches on the test SKU and an "active" status, not on the stored key, and ignores the start
     * and end dates; the first match in the store's iteration order wins.
     */
    public SkuMap fetchPricingDpData(String dptId) {
        Logger.d(LOG_TAG, "fetch DPT id: " + dptId);
        SkuMap skuMap;

        for (Map.Entry<String, ?> entry : Syrira.sSkuMapHandler.getAll().entrySet()) {
            String json = entry.getValue().toString();
            skuMap = SkuMapParser.getSkuMap(entry.getKey(),json);

            if (skuMap.getTestSku().equals(dptId) && skuMap.getStatus().equals("active")){
                Logger.d(LOG_TAG + "fetch DPT id found: " + skuMap.getPricingTestId());

                return skuMap;
            }
        }

        // No match yields an empty SkuMap rather than null.
        skuMap = new SkuMap();
        return skuMap;
    }


    /**
     * A DP fetch event is saved on every call, before the lookup and whether or not a test exists.
     * Example: a stored active test for "gold" inside its window returns its test SKU; an expired
     * one is cleared and "gold" itself is returned.
     */
    public String fetchSku(String sku) {

        String skuData = Syrira.sSkuMapHandler.getStringPreference(sku, null);
        JSONObject dptFetchEvent = xnEventBuilder.measureDPFetchEvent(sku);
        JSONObject skuMapHeader = Syrira.getInstance().getMessageHeader();
        mDatabaseLayer.saveEvent(xnEventBuilder.appendHeaderToMessage(skuMapHeader, dptFetchEvent));

        if (skuData!=null) {
            SkuMap skuMap = SkuMapParser.getSkuMap(sku, skuData);
            Logger.d(LOG_TAG, "fetchSku skuData: " + skuData);

            if (isValidDPT(skuMap)) {
                Logger.d(LOG_TAG, "fetchSku return mapSku: " + skuMap.getTestSku());

                return skuMap.getTestSku();
            } else {
                clearSkuMapEntry(skuMap);
            }
        }
        Logger.d(LOG_TAG, "fetchSku return originalsku: " + sku);

        return sku;
    }

    public void init(IDatabaseLayer databaseLayer) {
        this.mDatabaseLayer = databaseLayer;
        xnEventBuilder = new XNEventBuilder();
    }

    /**
     * start and end are parsed as numbers and compared with the current time in seconds, with both
     * bounds inclusive and the status required to equal "active".
     */
    public boolean isValidDPT(SkuMap skuMap) {
        String status = skuMap.getStatus();
        Logger.d(LOG_TAG, "status " + status);
        Date d = new Date();
        TimeZone tz = TimeZone.getDefault();
        long offsetInMilliseconds = tz.getOffset(d.getTime()) / 1000;
        Logger.d(LOG_TAG, "offsetInMilliseconds " + Long.toString(offsetInMilliseconds));

        // The same timezone-derived amount is added to start, end and now, so all three shift
        // equally and the comparisons give the same result as on the unshifted values.
        long startDateStr = offsetInMilliseconds + Long.parseLong(skuMap.getStart());
        Logger.d(LOG_TAG, "startDateStr " + String.valueOf(startDateStr));

        long endDateStr = offsetInMilliseconds + Long.parseLong(skuMap.getEnd());
        Logger.d(LOG_TAG, "endDateStr " + String.valueOf(endDateStr));

        long nowDateSt = offsetInMilliseconds + System.currentTimeMillis() / 1000;
        Logger.d(LOG_TAG, "nowDateSt " + nowDateSt);

        if (nowDateSt >= startDateStr && nowDateSt <= endDateStr && status.equals("active")) {
            Logger.d(LOG_TAG, "isValidDPT true");
            return true;
        } else {
            Logger.d(LOG_TAG, "isValidDPT false");
            return false;
        }
    }


    public void updateDPT(String sku, String skuData) {
        Syrira.sSkuMapHandler.saveStringPreference(sku,skuData);
    }

    public void updatePricingState(String response) {

        // Only the exact text "{}" counts as empty and clears the whole store; any other body goes
        // through parsing.
        if (!response.equals("{}")){

            Map<String, String> newSkuData = SkuMapParser.parseSkuMap(response);
            // Runs before the loop so tests the server dropped are cleared before new ones are
            // written.
            checkForExpiredPricingTests(newSkuData);

            for (String originalSku : newSkuData.keySet()) {
                SkuMap newSkuMap = SkuMapParser.getSkuMap(originalSku, newSkuData.get(originalSku));

                JSONObject skuMapHeader = Syrira.getInstance().getMessageHeader();
                JSONObject skuEvent = null;

                // A SKU with no stored test is saved only if it is valid now (DPT_ASSIGN); an
                // existing one is overwritten without a validity check (DPT_UPDATE). Example:
                // stored A and B, response B and C gives A a DPT_OFF, B a DPT_UPDATE, and C a
                // DPT_ASSIGN only if it is inside its window.
                if (Syrira.sSkuMapHandler.getStringPreference(originalSku, null)==null){
                    if (isValidDPT(newSkuMap)){
                        Logger.d(LOG_TAG, "originalsku: " + originalSku + " save new DPT");
                        updateDPT(originalSku, newSkuData.get(originalSku));
                        skuEvent = xnEventBuilder.measureDPEvent("DPT_ASSIGN", newSkuMap);
                    }
                } else  {
                    Logger.d(LOG_TAG, "originalsku: " + originalSku + " update existing DPT");
                    updateDPT(originalSku, newSkuData.get(originalSku));
                    skuEvent = xnEventBuilder.measureDPEvent("DPT_UPDATE", newSkuMap);
                }

                // An invalid new test leaves skuEvent null, so nothing is saved for it.
                if (skuEvent!=null) {
                    mDatabaseLayer.saveEvent(xnEventBuilder.appendHeaderToMessage(skuMapHeader, skuEvent));
                }
            }
        } else {
            Logger.d(LOG_TAG, "empty response: clear any DPT");
            clearSkuMap();
        }

    }


}
