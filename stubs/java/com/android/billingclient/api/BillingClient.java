// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not on Maven
// Central): only the members PayAdapterGooglePlay calls. There is no store: a purchase flow answers
// unpaid (ERROR) unless a test has called answerPaidForTest(true); a paid flow gives a new order id
// and keeps the purchase as owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * startConnection reports OK at once, with no Play connection; launchBillingFlow always returns OK
 * and posts the flow's result to the listener on the main thread. Owned purchases live in a static
 * list shared by every client in the process, and consumeAsync answers synchronously on the
 * calling thread, unlike Play Billing, which answers asynchronously; an unknown token gives
 * ITEM_NOT_OWNED.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static boolean paid;
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());

    /** Test hook: whether the next purchase flows are paid. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<Purchase>();
        if (paid) {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), params.getSku(), params.getSkuType(), UUID.randomUUID().toString());
            owned.add(purchase);
            purchases.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ERROR, "unpaid");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<Purchase>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSkuType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(code, ""), params.getPurchaseToken());
    }
}
