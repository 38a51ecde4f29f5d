/*
 * Holds one redeemable item as a plain mutable bean. Each mapped field carries an AlternativeName
 * key equal to its own field name, and a getter and setter pair reads and writes it with no checks
 * or copying. Items can nest, because itemList holds further Redeemable objects, so a whole tree
 * of items is built from this one type. toString prints the mapped fields for logging.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.List;

public class Redeemable {

    @AlternativeName("amount")
    private int amount;

    /**
     * Starts with a fixed value and, unlike the other fields, has neither an AlternativeName nor a
     * setter, so nothing in this class changes it; it is also left out of toString.
     */
    private String baseUrl = "https://cdn.example";

    @AlternativeName("description")
    private Localized<String> description;

    @AlternativeName("extra")
    private String extra;

    @AlternativeName("image")
    private Localized<String> image;

    /**
     * Child items of the same type; no method here iterates it, so a null or empty list is simply
     * stored and returned as given.
     */
    @AlternativeName("itemList")
    private List<Redeemable> itemList;

    @AlternativeName("refCode")
    private String refCode;

    @AlternativeName("sku")
    private String sku;

    @AlternativeName("title")
    private Localized<String> title;

    @AlternativeName("type")
    private String type;

    public int getAmount() {
        return this.amount;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public Localized<String> getDescription() {
        return this.description;
    }

    public String getExtra() {
        return this.extra;
    }

    public Localized<String> getImage() {
        return this.image;
    }

    public List<Redeemable> getItemList() {
        return this.itemList;
    }

    public String getRefCode() {
        return this.refCode;
    }

    public String getSku() {
        return this.sku;
    }

    public Localized<String> getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(Localized<String> description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImage(Localized<String> image) {
        this.image = image;
    }

    public void setItemList(List<Redeemable> itemList) {
        this.itemList = itemList;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(Localized<String> title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes, while Localized values, amount and the list print through
        // their own toString, so nested items expand recursively inside itemList.
        return "Redeemable{sku='" + this.sku + '\'' + ", type='" + this.type + '\'' + ", title=" + this.title + ", description=" + this.description + ", image=" + this.image + ", amount=" + this.amount + ", refCode='" + this.refCode + '\'' + ", itemList=" + this.itemList + ", extra='" + this.extra + '\'' + '}';
    }
}
