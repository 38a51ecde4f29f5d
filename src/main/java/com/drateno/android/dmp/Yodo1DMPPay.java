/*
 * Holds one charge's order id, product name and price, currency, coin amount and payment channel
 * code for the analytics plug-ins.
 */
package com.drateno.android.dmp;

/**
 * One charge of the game as the analytics plug-ins get it.
 */
public class Yodo1DMPPay {
    private String orderId;
    private String productName;
    private double productPrice;
    private String currencyType;
    private double coin;
    private int payChannel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * The setters do no checks: prices and coin amounts take any double, including negatives, and
     * strings may be null.
     */
    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }
}
