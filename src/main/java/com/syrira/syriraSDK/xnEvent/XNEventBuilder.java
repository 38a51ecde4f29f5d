/*
 * Builds the JSON messages the SDK sends for tag, key-value, session, store, purchase,
 * pricing-test, loyalty and in-app action events. Each builder fills a payload object and hands it
 * to buildMessage, which wraps it with a type string. buildMessageHeader builds a separate header
 * of identity, app and clock fields, and appendHeaderToMessage attaches it under "header". The
 * class keeps no state; the header reads the sequence counter and a stored preference through
 * static Syrira members. JSON errors are logged or printed, and the partly filled object is
 * returned with whatever fields were set before the failure.
 */
package com.syrira.syriraSDK.xnEvent;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.json.JSONHelper;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.pricing.model.SkuMap;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder returns a new JSONObject, so messages share no objects except the header passed to
 * appendHeaderToMessage.
 */
public class XNEventBuilder {

    public XNEventBuilder() {
    }

    /**
     * Mutates and returns the same msg instance. A null msg throws inside the try, is logged, and
     * null is returned.
     */
    public JSONObject appendHeaderToMessage(JSONObject msgHeader, JSONObject msg) {
        try {
            msg.put("header", msgHeader);
        } catch (Exception e) {
            Logger.d("appendHeaderToMessage error: " + e);
        }
        return msg;
    }


    /**
     * A null tag leaves the payload empty, because org.json's put with a null value removes the
     * key instead of storing it.
     */
    public JSONObject buildAddTagEvent(String tag) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_ADD_TAG_COMMAND");
    }

    public JSONObject buildRemoveTagEvent(String tag) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_REMOVE_TAG_COMMAND");
    }

    /**
     * The single try wraps the whole loop, so the first failing entry ends it and later entries
     * are dropped. For example, a null key throws JSONException and the payload keeps only the
     * entries already copied.
     */
    public JSONObject buildKvpEvent(HashMap<String, String> valuePairs) {
        JSONObject payload = new JSONObject();

        try {
            for (Map.Entry<String, String> entry : valuePairs.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger.d("buildKVPEvent error: " + e);
        }

        return buildMessage(payload, "WP_TRACK_KVP_COMMAND");
    }

    /**
     * Every event type below funnels through here and produces the shape {"type": type, "payload":
     * payload}. The payload is stored by reference, so later changes to it show up in the message.
     */
    public JSONObject buildMessage(JSONObject payload, String type) {
        JSONObject message = new JSONObject();

        try {
            message.put("type", type);
            message.put("payload", payload);
        } catch (Exception e) {
            Logger.d("buildMessageBody error: " + e);
        }

        return message;
    }

    /**
     * The keys are filled in the order written. Any exception skips the keys after it, but the
     * caught error still lets a partial header be returned.
     */
    public JSONObject buildMessageHeader(String app_key,
                                         String syrira_id,
                                         String api_key,
                                         String app,
                                         String sdk_version,
                                         String timezone,
                                         String app_version,
                                         String syrira_client) {

        JSONObject message_header = new JSONObject();

        try {
            message_header.put("syriraId", syrira_id);
            message_header.put("username", app_key);
            message_header.put("clientId", syrira_client);
            // Both the sequence and the time below are sent as strings, not numbers.
            message_header.put("clientSequence", String.valueOf(Syrira.getSequence()));
            message_header.put("apiKey", api_key);
            message_header.put("app", app);
            message_header.put("platform", "android");
            message_header.put("sdkVersion", sdk_version);
            message_header.put("clientSha", getGitRevision());
            message_header.put("timezone", timezone);
            // Milliseconds since the epoch, not seconds.
            message_header.put("unixTime", String.valueOf(System.currentTimeMillis()));
            message_header.put("appVersion", app_version);
            // This is the last key written. If the session handler is null, only deviceId is
            // missing and the rest of the header survives.
            message_header.put("deviceId", Syrira.sSessionHandler.getStringPreference("gai"));
        } catch (Exception e) {
            Logger.d("buildMessageHeader error: " + e);
        }

        return message_header;
    }

    /**
     * Returns a fixed string, which the header sends as clientSha.
     */
    public String getGitRevision() {
        return "05e101a";
    }

	/**
	 * A null item throws inside the try, and the payload goes out empty. The session id is added
	 * only when it is non-empty.
	 */
	public JSONObject buildTrackPurchaseIntent(StoreItem item, String storeSessionId) {
        JSONObject payload = new JSONObject();

        try {
			payload.put("item", item.toJson());
			if (!TextUtils.isEmpty(storeSessionId)) {
				payload.put("storeSessionId", storeSessionId);
			}
        } catch (Exception e) {
            Logger.d("buildMessageBody error: " + e);
        }
        return buildMessage(payload, "WP_PURCHASE_INTENT_EVENT");
    }

	/**
	 * Unlike the intent and exit builders, storeSessionId is put without an emptiness check. An
	 * empty string is sent as "", and null leaves the key out.
	 */
	public JSONObject buildTrackStoreImpression(String storeName, List<StoreItem> itemsList, String storeSessionId) {
        JSONObject payload = new JSONObject();

        try {
			payload.put("storeName", storeName);
			payload.put("storeSessionId", storeSessionId);

			JSONArray array = new JSONArray();
			// A null itemsList fails here after storeName and storeSessionId are set, so the
			// payload is sent without availableItems.
			for (StoreItem item : itemsList) {
				array.put(item.toJson());
			}
			payload.put("availableItems", array);
        } catch (Exception e) {
            Logger.d("buildMessageBody error: " + e);
        }
        return buildMessage(payload, "WP_STORE_IMPRESSION_EVENT");
    }

	/**
	 * dt is sent as duration only when it is positive. For example, dt = 0 or dt = -5 omits the
	 * key, and dt = 1200 sends "duration": 1200.
	 */
	public JSONObject buildTrackStoreExit(String storeName, String storeSessionId, long dt) {
        JSONObject payload = new JSONObject();

        try {
			payload.put("storeName", storeName);
			if (!TextUtils.isEmpty(storeSessionId)) {
				payload.put("storeSessionId", storeSessionId);
			}
			if (dt > 0) {
				payload.put("duration", dt);
			}
        } catch (Exception e) {
            Logger.d("buildMessageBody error: " + e);
        }
        return buildMessage(payload, "WP_STORE_EXIT_EVENT");
    }

    /**
     * lastStringTable is sent as a JSON number taken from the long argument.
     */
    public JSONObject buildStartEvent(
            String locale,
            long lastStringTableVersion) {

        JSONObject payload = new JSONObject();

        try {
			payload.put("publisher", "Syrira");
			// campaign is the text "null" (nothing sets a campaign); referrer is the stored install
			// referrer, left out when none was received.
			payload.put("campaign", "null");
			payload.put("referrer", Syrira.sReferrer);
			payload.put("build", JSONHelper.createBuildObject());
            payload.put("locale", locale);
            payload.put("lastStringTable", lastStringTableVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_START_SESSION_COMMAND");
    }

    /**
     * A null or empty timeSpent still yields a TIME_SPENT message, with an empty payload.
     */
    public JSONObject buildTrackTimeEvent(String timeSpent) {
        JSONObject payload = new JSONObject();
        if (!TextUtils.isEmpty(timeSpent)) {
            try {
                payload.put("timeSpent", timeSpent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buildMessage(payload, "TIME_SPENT");
    }

    public JSONObject buildTrackOpenEvent() {
        final JSONObject payload = new JSONObject();

        try {
            payload.put("build", JSONHelper.createBuildObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "OPEN");
    }

    public JSONObject buildTrackFirstRunEvent(String downloadTime, String firstRunTime) {
        final JSONObject payload = new JSONObject();

        // Both times must be non-empty, or neither is sent. For example, downloadTime "" with
        // firstRunTime "123" gives an empty payload.
        if (!TextUtils.isEmpty(downloadTime) && !TextUtils.isEmpty(firstRunTime)) {
            try {
                payload.put("downloadTime", downloadTime);
                payload.put("firstRunTime", firstRunTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buildMessage(payload, "FIRST_RUN");
    }

    /**
     * transactionId is sent under "iApReceipt". productId and purchaseToken are nested inside
     * "purchaseData".
     */
    public JSONObject buildTrackPurchaseEvent(double amount, String currency, String transactionId,
                                              String productId, String purchaseToken, String purchaseType,
                                              @Nullable SkuMap skuMap) {
        JSONObject payload = new JSONObject();

        try {
            // A NaN or infinite amount makes put throw JSONException. Because one try covers
            // everything, the payload is then sent empty.
            payload.put("revenue", amount);
            payload.put("purchaseType", purchaseType);
            payload.put("currency", currency);
            payload.put("iApReceipt", transactionId);
            JSONObject purchaseData = new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken);
            payload.put("purchaseData", purchaseData);

            // dpData is added only when a pricing-test mapping is given. Its productId is the test
            // SKU, not the purchased productId.
            if (skuMap != null) {
                JSONObject dpData = new JSONObject();
                dpData.put("pricingTestId", skuMap.getPricingTestId());
                dpData.put("group", skuMap.getGroup());
                dpData.put("productId", skuMap.getTestSku());
                payload.put("dpData", dpData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "PURCHASE");
    }

    /**
     * skuMap must be non-null. A null throws NullPointerException, which the JSONException handler
     * does not catch, so it reaches the caller.
     */
    public JSONObject measureDPEvent(String action, SkuMap skuMap) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("action", action);
            payload.put("productId", skuMap.getTestSku());
            payload.put("pricingTestId", skuMap.getPricingTestId());
            payload.put("group", skuMap.getGroup());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "DP_EVENT");
    }

    /**
     * Shares the DP_EVENT type with measureDPEvent and is told apart by the fixed action
     * "DPT_FETCH".
     */
    public JSONObject measureDPFetchEvent(String productId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "DPT_FETCH");
            payload.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "DP_EVENT");
    }


    /**
     * Sends only the offer id. A null offerId leaves the payload empty.
     */
    public JSONObject buildLoyRequestEvent(String offerId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("offerId", offerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_QUESTGROUPS_QUERY");
    }

    /**
     * Lists become JSON arrays and any Map becomes a JSON object. Any other non-null value is put
     * as is. A null data omits the key and sends only the action.
     */
    public JSONObject buildQueryPointsEvent(String action, Object data) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", action);
            if (data instanceof List) {
                payload.put("data", SyriraUtils.objectToJSONArray(data));
            } else if (data instanceof Map) {
                payload.put("data", SyriraUtils.hashMapToJSONObject(data));
            } else if (data != null) {
                payload.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_POINTS_QUERY");
    }

    /**
     * Null arguments omit their keys rather than sending JSON null.
     */
    public JSONObject buildViewDetailsEvent(String itemId, String itemType) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("itemId", itemId);
            payload.put("itemType", itemType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_DETAILS_QUERY");
    }

    /**
     * The reward count is sent as a JSON number.
     */
    public JSONObject buildQuestDetailsEvent(String questId, int totalCompletedQuestReward) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("questId", questId);
            payload.put("totalCompletedQuestReward", totalCompletedQuestReward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_QUEST_QUERY");
    }

    public JSONObject buildScratchEvent(String scratchId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("scratchId", scratchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_SCRATCH_QUERY");
    }

    /**
     * Pairs the scratch id with its new status under a command type, unlike buildScratchEvent's
     * query.
     */
    public JSONObject buildScratchStatusEvent(String scratchId, String status) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("scratchId", scratchId);
            payload.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_LOY_SCRATCH_STATUS_COMMAND");
    }

    /**
     * Here the try sits inside the loop, so a failing entry is skipped and the rest are still
     * copied. A null map, though, throws from the loop header and is not caught.
     */
    public JSONObject buildTrackUserProfileEvent(HashMap<String, String> profileProperties) {
        JSONObject payload = new JSONObject();

        for (Map.Entry<String, String> entry : profileProperties.entrySet()) {
            try {
                payload.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                Logger.d("buildTrackUserProfileEvent error: " + e);
            }
        }

        return buildMessage(payload, "WP_USER_PROFILE_EVENT");
    }

    /**
     * Empty or null strings become "", so balanceType and reason are always present. Other
     * builders drop keys whose value is null.
     */
    public JSONObject buildTrackBalanceEvent(String balanceType, long amount, long currentBalance, String reason) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("balanceType", TextUtils.isEmpty(balanceType) ? "" : balanceType);
            payload.put("reason", TextUtils.isEmpty(reason) ? "" : reason);
            payload.put("amount", amount);
            payload.put("currentBalance", currentBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessage(payload, "WP_BALANCE_CHANGED_EVENT");
    }

    /**
     * The action is normalized first, so "Café" is sent as "CAFE". The action and data are put in
     * separate try blocks, so a failure in one does not drop the other.
     */
    public JSONObject buildTrackActionEvent(String action, Object data) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("action", trasformStringtoEnglishLocale(action));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            try {
                // Only HashMap, not every Map, takes the map branch. Other Map types, and all
                // other objects, go through objectToJSONObject.
                if (data instanceof List) {
                    payload.put("data", SyriraUtils.objectToJSONArray(data));
                } else if (data instanceof HashMap) {
                    payload.put("data", SyriraUtils.hashMapToJSONObject(data));
                } else {
                    payload.put("data", SyriraUtils.objectToJSONObject(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return buildMessage(payload, "INAPP_ACTION");
    }

    // Strips diacritics (combining marks after NFKD) and upper-cases the result in the English locale.
    public String trasformStringtoEnglishLocale(String orig) {
        // NFKD splits accented letters into a base letter plus combining marks, and also folds
        // compatibility characters. For example, "é" becomes "e" followed by U+0301, and the "ﬁ"
        // ligature becomes "fi".
        final String strTemp = Normalizer.normalize(orig, Normalizer.Form.NFKD);
        final StringBuilder stringBuilder = new StringBuilder();
        final int length = strTemp.length();
        // The loop steps by code point, not by char, so a surrogate pair is read as one character
        // and never split.
        for (int offset = 0; offset < length; ) {
            int codePoint = strTemp.codePointAt(offset);
            offset += Character.charCount(codePoint);
            switch (Character.getType(codePoint)) {
                case Character.COMBINING_SPACING_MARK:
                case Character.NON_SPACING_MARK:
                    break;
                default:
                    // Any character that is not a combining mark is kept, lower-cased per code
                    // point before the final upper-casing.
                    stringBuilder.appendCodePoint(Character.toLowerCase(codePoint));
            }
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device locale. Under a Turkish
        // locale, for example, "i" would otherwise become a dotted capital I.
        return stringBuilder.toString().toUpperCase(Locale.ENGLISH);
    }
}
