// Stand-in for Google Play Billing's Purchase (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

/**
 * Built from plain fields, not parsed from the store's purchase JSON and signature as Play
 * Billing's Purchase is.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String skuType;
    private final String purchaseToken;

    Purchase(String orderId, String sku, String skuType, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    String getSkuType() {
        return skuType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
