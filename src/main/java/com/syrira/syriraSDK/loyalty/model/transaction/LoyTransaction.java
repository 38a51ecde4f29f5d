/*
 * Builds one loyalty transaction event by chaining setters, then sends it to analytics through
 * commit. setType must be called first, because setComplete and commit read the type, which is
 * null until then. The other setters add their values to a shared params map.
 */
package com.syrira.syriraSDK.loyalty.model.transaction;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTransaction {

    private int amount;
    private RedeemableModel redeemableModel;

    private HashMap<String, String> params;
    private StringBuilder type;

    public LoyTransaction() {
        params = new HashMap<>();
    }

    public void commit() {
        String eventName = type.toString();
        // Analytics receives this same map, not a copy, so later changes to params on this
        // object can still reach the queued commit.
        HashMap<String, String> paramss = params;
        Loyalty.getInstance().getAnalytics().loyTransaction(eventName, paramss);
    }

    public int getAmount() {
        return amount;
    }

    public RedeemableModel getRedeem() {
        return redeemableModel;
    }

    public LoyTransaction setComplete(boolean success) {
        if (success) {
            // Each call adds another suffix, so "REDEEM" becomes "REDEEM_DONE", and a second call
            // makes it "REDEEM_DONE_DONE".
            type.append("_DONE");
        } else type.append("_FAILED");
        return this;
    }

    public LoyTransaction setError(String reason) {
        try {
            // If the reason is JSON with a "message" field, that message is stored. Any other text
            // is stored as it is.
            JSONObject jsonObject = new JSONObject(reason);
            reason = jsonObject.getString("message");
        } catch (JSONException e) {
        }
        params.put("reason", reason);
        return this;
    }

    public LoyTransaction setPrice(String price) {
        params.put("price", price);
        return this;
    }

    public LoyTransaction setRedeem(RedeemableModel redeem) {
        this.redeemableModel = redeem;
        // For example, a reward amount of 2 and a redeemable amount of 5 give 10, which is stored
        // as "quantity".
        amount = redeemableModel.getReward().getAmount() * redeemableModel.getReward().getRedeemable().getAmount();
        this.params.put("quantity", String.valueOf(amount));
        this.params.put("reward", String.valueOf(redeemableModel.getReward().getRedeemable().getSku()));
        return this;
    }

    public LoyTransaction setType(String type) {
        this.type = new StringBuilder(type);
        return this;
    }


}
