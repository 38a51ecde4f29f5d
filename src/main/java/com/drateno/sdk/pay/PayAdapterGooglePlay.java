/*
 * Sells Play in-app products through a single BillingClient that init builds and connects, and
 * that destroy ends. pay stores the listener and the consume flag for the pending purchase, then
 * launches the purchase flow. Play reports the outcome to onPurchases, and answer hands it to the
 * stored listener and clears it. queryPurchases lists the products already owned as JSON. All
 * three fields are shared by these calls, so only one purchase can be pending at a time.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfigGoogle;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Google Play 支付（Play Billing）
 */
public class PayAdapterGooglePlay extends PayAdapterBase {

    /**
     * channelOrderId is the Play order id on Success and null on Cancel or Failed.
     */
    public interface PayListener {
        void onResult(ResultCode resultCode, String channelOrderId, String msg);
    }

    /**
     * Null before init and after destroy; every public call except destroy runs init first.
     */
    private BillingClient billingClient;
    /**
     * Set by pay and cleared by answer, so each pay gets at most one answer.
     */
    private PayListener payListener;
    /**
     * Holds the repeated flag of the latest pay and applies to every purchase in the next update.
     */
    private boolean consume;

    @Override
    public boolean needLogin(Activity activity) {
        return false;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return true;
    }

    public void init(Activity activity) {
        // Repeated calls do nothing while a client exists, so the connection starts only once
        // until destroy.
        if (billingClient != null) {
            return;
        }
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                onPurchases(billingResult, purchases);
            }
        }).enablePendingPurchases().build();
        // Setup is not awaited and its result is only logged; pay relies on launchBillingFlow's
        // response code to report a failure.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                YLog.d(SdkConfigGoogle.TAG, "billing setup: " + billingResult.getResponseCode());
            }
        });
    }

    public void destroy(Activity activity) {
        if (billingClient != null) {
            // After the client is set to null, the next init builds and connects a new one.
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * @param repeated 可重复购买的商品付费后即消耗
     */
    public void pay(Activity activity, String sku, boolean repeated, PayListener listener) {
        // The client is created on demand, so pay works without an earlier init call.
        init(activity);
        // Any listener from an earlier pay that has not been answered is replaced and never hears
        // back.
        payListener = listener;
        consume = repeated;
        // Only one-time products (INAPP) are bought here; subscriptions cannot go through this
        // method.
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // A failed launch is answered at once; on OK the answer comes later through onPurchases.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            answer(ResultCode.Failed, null, result.getDebugMessage());
        }
    }

    private void onPurchases(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // An OK code with a null purchase list falls through to the Failed branch.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Every purchase triggers answer, but answer clears the listener, so with two
            // purchases in one update only the first order id reaches the listener.
            for (Purchase purchase : purchases) {
                // Consuming makes the product buyable again; it runs asynchronously, its result is
                // only logged, and Success is answered without waiting for it.
                if (consume) {
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                                    YLog.d(SdkConfigGoogle.TAG, "consume: " + result.getResponseCode());
                                }
                            });
                }
                answer(ResultCode.Success, purchase.getOrderId(), "");
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user closing the purchase sheet is reported as Cancel, not as Failed.
            answer(ResultCode.Cancel, null, billingResult.getDebugMessage());
        } else {
            answer(ResultCode.Failed, null, billingResult.getDebugMessage());
        }
    }

    private void answer(ResultCode resultCode, String orderId, String msg) {
        // The listener is cleared before it is called, so a listener that starts a new pay inside
        // onResult keeps its new listener.
        PayListener listener = payListener;
        payListener = null;
        if (listener != null) {
            listener.onResult(resultCode, orderId, msg);
        }
    }

    /**
     * 已拥有的商品 [{productId, orderId}]；subs 为订阅
     */
    public JSONArray queryPurchases(Activity activity, boolean subs) {
        // Asks Play synchronously for owned items, with SUBS when subs is true and INAPP
        // otherwise; a non-OK code or a null list gives an empty array.
        init(activity);
        JSONArray array = new JSONArray();
        Purchase.PurchasesResult result = billingClient.queryPurchases(subs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                try {
                    // For example {"productId":"sku1","orderId":"o1"}; org.json drops a key whose
                    // value is null, so a purchase without an order id has only productId.
                    array.put(new JSONObject().put("productId", purchase.getSku()).put("orderId", purchase.getOrderId()));
                } catch (Exception e) {
                    // A failing entry is logged and skipped; the rest are still listed.
                    YLog.e(SdkConfigGoogle.TAG, e);
                }
            }
        }
        return array;
    }
}
