/*
 * Carries the order id, product, price, currency and coin count of one channel payment, filled in
 * through setters.
 */
package com.drateno.sdk.adapter.entity;

/**
 * An order as the channel pays it. The channel's product id (fid) is the product id.
 */
public class ChannelPayInfo {

    private String orderId;
    private String productId;
    private double productPrice;
    private String currency;
    /**
     * Has a setter but no getter in this class.
     */
    private int coin;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The only way to set productId, so getProductId returns whatever channel fid was given here.
     */
    public void setChannelFid(String channelFid) {
        this.productId = channelFid;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
