/*
 * A purchase whose fields are fixed at construction except the store id and the spend date. The
 * date starts as today, taken from TimeClock and formatted by StringUtils. The item-type code is
 * parsed by ordinal, and money is rounded when read as cents.
 */
package com.drateno.anti.entity;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.StringUtils;

/**
 * A purchase to report. money is in cents; itemType is the numeric code of the product kind.
 */
public class Yodo1ProductReceipt {

    /**
     * Ordinals are the codes: 0 Consumable, 1 NonConsumable, 2 Subscription.
     */
    public enum ItemType {
        Consumable, NonConsumable, Subscription;

        public int value() {
            return ordinal();
        }

        public static ItemType parse(String text) {
            for (ItemType type : values()) {
                // Only numeric codes match, never names: "2" gives Subscription, while
                // "Subscription", "5" or null fall back to Consumable.
                if ((type.value() + "").equals(text)) {
                    return type;
                }
            }
            return Consumable;
        }
    }

    /**
     * Empty until set_id is called.
     */
    private String _id = "";
    private final String orderId;
    private final String itemCode;
    private final ItemType itemType;
    private final double money;
    private final String currency;
    private String spendDate;

    public Yodo1ProductReceipt(String orderId, String itemCode, String itemType, double money, String currency) {
        this.orderId = orderId;
        this.itemCode = itemCode;
        this.itemType = ItemType.parse(itemType);
        this.money = money;
        this.currency = currency;
        // Stamped when the receipt is created; setSpendDate can replace it.
        this.spendDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getCent() {
        // Rounds to the nearest whole cent: 199.6 gives 200 and 199.4 gives 199.
        return (int) Math.round(money);
    }

    public String getCurrency() {
        return currency;
    }

    public String getSpendDate() {
        return spendDate;
    }

    public void setSpendDate(String spendDate) {
        this.spendDate = spendDate;
    }
}
