/*
 * Holds one analytics event and turns it into a JSON object for sending. Every constructor chains
 * to Events(String), which stamps the wall-clock time, except the no-argument one. Each overload
 * fills one group of fields: page views, background time, page groups, point rewards, coupon
 * redemptions, errors or priced rewards. setType and setEvent also restamp the time, so a value
 * set through setTimeStamp must come after them to survive. toJson writes the fields under fixed
 * keys and skips numeric fields that are zero.
 */
package com.syrira.syriraSDK.analytics.model;

import android.support.annotation.Nullable;

import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.logs.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Events {
    private String type;
    private long timestamp;
    private String page;
    /**
     * Milliseconds between a session mark and this event's timestamp. It stays 0 when the mark
     * lies after the timestamp, and a 0 is left out of the JSON.
     */
    private long bgTime;
    private String errorMessage;
    private int code;
    private String source;
    private String group;
    private String reason;
    // Points
    private String reward;
    private long points;
    private int amount;
    private String price;

    // Coupon
    private String redeemCode;
    private String offerId;
    private String redemptionId;

    /**
     * The annotation keeps this out of annotation-driven JSON, and toJson does not write it
     * either; only setUpdated changes it.
     */
    @NoJson
    private boolean updated;


    /**
     * Leaves every field at its default, including a null type and a timestamp of 0. Session
     * returns one of these when its event list is empty.
     */
    public Events() {

    }

    public Events(String type) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public Events(String type, String page) {
        this(type);
        this.page = page;
    }

    /**
     * Example: timestamp 10000 and session mark 4000 give a bgTime of 6000, while a mark of 12000
     * leaves bgTime at 0.
     */
    public Events(final String type, final String page, long sessionObjTimeStamp) {
        this(type, page);
        if (timestamp >= sessionObjTimeStamp) {
            bgTime = timestamp - sessionObjTimeStamp;
        }
    }

    public Events(final String type, final String page, final String group) {
        this(type, page);
        this.group = group;
    }

    /**
     * Point-reward form. It differs from the priced form below only in the fourth argument, long
     * points against String price, and that type picks the overload.
     */
    public Events(String type, String reward, int amount, long points, @Nullable String reason) {
        this(type);
        this.reward = reward;
        this.amount = amount;
        this.points = points;
        this.reason = reason;
    }

    /**
     * Fills the point-reward fields through the five-argument form, then adds the coupon
     * identifiers, which are sent as coupon, offerId and redemptionId.
     */
    public Events(String type, String reward, int amount, long points, String redeemCode, String offerId, String redemptionId, @Nullable String reason) {
        this(type, reward, amount, points, reason);
        this.redeemCode = redeemCode;
        this.offerId = offerId;
        this.redemptionId = redemptionId;
    }

    public Events(String type, String errorMessage, int code, String source) {
        this(type);
        this.errorMessage = errorMessage;
        this.code = code;
        this.source = source;
    }

    public Events(String type, String reward, int amount, String price, @Nullable String reason) {
        this(type);
        this.reward = reward;
        this.amount = amount;
        this.price = price;
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }


    public void setEvent(String type, String page) {
        this.type = type;
        this.page = page;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reuses this object for a new event by restamping the time and computing bgTime as the
     * three-argument constructor does. If the mark is later than now, bgTime keeps its previous
     * value rather than going back to 0.
     */
    public void setEventWithBgTime(final String type, final String page, long sessionObjTimeStamp) {
        this.type = type;
        this.page = page;
        this.timestamp = System.currentTimeMillis();
        Logger.d("setEventWithBgTime timestamp: " + timestamp + " bgStartTime: " + sessionObjTimeStamp);

        if (timestamp < sessionObjTimeStamp) {
            Logger.d("setEventWithBgTime return");
            return;
        }
        this.bgTime = timestamp - sessionObjTimeStamp;
    }

    public void setType(String type) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();

    }

    public void setTimeStamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSource() {
        return source;
    }

    /**
     * Measures from the stored timestamp, not the current time, so call it only once the timestamp
     * is final.
     */
    public void setBgTime(long sessionObjTimeStamp) {
        if (timestamp >= sessionObjTimeStamp) {
            bgTime = timestamp - sessionObjTimeStamp;
        }
    }

    /**
     * Zero values of bgTime, code, points and amount are skipped, so a 0 never appears for them.
     * org.json removes a key whose value is null, so unset strings are absent too. errorMessage is
     * sent as error and redeemCode as coupon.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("type", type);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("page", page);
        if (bgTime != 0) {
            jsonObject.put("bgTime", bgTime);
        }
        jsonObject.put("error", errorMessage);
        if (code != 0) {
            jsonObject.put("code", code);
        }
        jsonObject.put("source", source);
        jsonObject.put("group", group);
        jsonObject.put("reward", reward);
        if (points != 0) {
            jsonObject.put("points", points);
        }
        if (amount != 0) {
            jsonObject.put("amount", amount);
        }
        jsonObject.put("reason", reason);

        jsonObject.put("coupon", redeemCode);
        jsonObject.put("offerId", offerId);
        jsonObject.put("redemptionId", redemptionId);
        jsonObject.put("price", price);

        return jsonObject;
    }

    /**
     * Shows only type, timestamp, page and bgTime, not the reward, error or coupon fields.
     */
    @Override
    public String toString() {
        return "Events{" +
                "type='" + type + '\'' +
                ", timeStamp=" + timestamp +
                ", page='" + page + '\'' +
                ", bgTime=" + bgTime +
                '}';
    }
}
