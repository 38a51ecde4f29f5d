/*
 * Holds one product's purchase details plus a nested set of fee identifiers, and converts the
 * whole record to and from a flat JSON object. json2Entity and toJson use the same PAYMENT_KEY_*
 * names for the same fields, so a toJson result can be read back by json2Entity. The fee
 * identifiers sit at the top level of that JSON, next to the product fields, not in a nested
 * object. The Yodo1Fee instance belongs to its pay info: it is filled in place through getYodo1Fee
 * or swapped whole by setYodo1Fee.
 */
package com.drateno.android.sdk.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 定义商品信息相关类
 * 
 */
public class Yodo1PayInfo {

    /**
     * Key names shared by json2Entity and toJson; renaming one changes the format in both
     * directions at once.
     */
    public final static String PAYMENT_KEY_PRODUCT_DESC = "product_desc";
    public final static String PAYMENT_KEY_PRODUCT_NAME = "product_name";
    public final static String PAYMENT_KEY_PRODUCT_PRICE = "product_price";
    public final static String PAYMENT_KEY_PRODUCT_ID = "product_id";

    /**
     * Top-level JSON keys for the five Yodo1Fee identifiers, read and written flat alongside the
     * product fields.
     */
    public final static String PAYMENT_KEY_FID_CHANNEL = "fid_channel";
    public final static String PAYMENT_KEY_FID_CMCC = "fid_cmcc";
    public final static String PAYMENT_KEY_FID_CMMM = "fid_cmmm";
    public final static String PAYMENT_KEY_FID_UNICOM = "fid_unicom";
    public final static String PAYMENT_KEY_FID_TELECOM = "fid_telecom";

    public final static String PAYMENT_KEY_ARG1 = "arg1";
    public final static String PAYMENT_KEY_ARG2 = "arg2";
    public final static String PAYMENT_KEY_EXTRA = "extra";
    public final static String PAYMENT_KEY_CURRENCY = "currency";
    public final static String PAYMENT_KEY_COIN = "coin";
    public final static String PAYMENT_KEY_NUMBER = "number";
    public final static String PAYMENT_KEY_REPEATED = "isrepeated";

    public final static String PAYMENT_KEY_ORDER_ID = "order_id";

    private String productName;
    private String productId;
    private double productPrice;
    /**
     * Field initializers run in order while productName is still null, so the description starts
     * as null and does not follow later changes to the name.
     */
    private String productDescription = productName;
    /**
     * Defaults to true, and json2Entity leaves that default in place when parsing stops before the
     * isrepeated key.
     */
    private boolean isRepeated = true;
    private String extra;
    private String arg1;
    private String arg2;

    /**
     * Starts as an empty fee, so json2Entity can fill it through getYodo1Fee without a null check.
     */
    private Yodo1Fee fee = new Yodo1Fee();

    /**
     * Inner, non-static class, so creating one needs an enclosing Yodo1PayInfo instance, as
     * setYodo1Fee supplies.
     */
    public class Yodo1Fee {

        private String channelFid;
        private String cmccFid;
        private String unicomFid;
        private String telecomFid;

        private String cmmmFid;

        public Yodo1Fee() {

        }

        /**
         * Arguments are ordered channel, cmcc, cmmm, unicom, telecom, which is not the order
         * toString prints them in; all five are Strings, so swapping two still compiles.
         */
        public Yodo1Fee(String channelFid, String cmccFid, String cmmmFid, String unicomFid, String telecomFid) {
            this.channelFid = channelFid;
            this.cmccFid = cmccFid;
            this.cmmmFid = cmmmFid;
            this.unicomFid = unicomFid;
            this.telecomFid = telecomFid;
        }

        @Override
        public String toString() {
            return "[yodo1fee]" + " - channelFid = " + channelFid + ", cmccFid = " + cmccFid + ", unicomFid = " + unicomFid + ", telecomFid = " + telecomFid
                    + ", cmmmFid = " + cmmmFid;
        }

        public String getChannelFid() {
            return channelFid;
        }

        public void setChannelFid(String channelFid) {
            this.channelFid = channelFid;
        }

        public String getCmccFid() {
            return cmccFid;
        }

        public void setCmccFid(String cmccFid) {
            this.cmccFid = cmccFid;
        }

        public String getUnicomFid() {
            return unicomFid;
        }

        public void setUnicomFid(String unicomFid) {
            this.unicomFid = unicomFid;
        }

        public String getTelecomFid() {
            return telecomFid;
        }

        public void setTelecomFid(String telecomFid) {
            this.telecomFid = telecomFid;
        }

        public String getCmmmFid() {
            return cmmmFid;
        }

        public void setCmmmFid(String cmmmFid) {
            this.cmmmFid = cmmmFid;
        }

    }

    /**
     * Builds a pay info from JSON using the PAYMENT_KEY_* names. All reads share one try block.
     * A missing string key reads as null, but getDouble/getBoolean throw when a key is missing or
     * has the wrong type. So such a bad key stops parsing, and every later field keeps its default
     * (for example, isRepeated stays true). The partial object is still returned and never null.
     */
    public static Yodo1PayInfo json2Entity(String str) {
        Yodo1PayInfo payInfo = new Yodo1PayInfo();

        try {
            JSONObject jsonObject = new JSONObject(str);
            payInfo.setProductId(jsonObject.optString(PAYMENT_KEY_PRODUCT_ID, null));
            payInfo.setProductName(jsonObject.optString(PAYMENT_KEY_PRODUCT_NAME, null));
            // Example: {"product_id":"a","product_name":"b"} sets id and name, then throws here,
            // leaving price 0.0, description null, isRepeated true and an empty fee.
            payInfo.setProductPrice(jsonObject.getDouble(PAYMENT_KEY_PRODUCT_PRICE));
            // Goes through setProductDescription, which ignores null or empty values, so a missing
            // product_desc leaves the description null.
            payInfo.setProductDescription(jsonObject.optString(PAYMENT_KEY_PRODUCT_DESC, null));
            payInfo.setRepeated(jsonObject.getBoolean(Yodo1PayInfo.PAYMENT_KEY_REPEATED));
            payInfo.setExtra(jsonObject.optString(PAYMENT_KEY_EXTRA, null));
            payInfo.setArg1(jsonObject.optString(PAYMENT_KEY_ARG1, null));
            payInfo.setArg2(jsonObject.optString(PAYMENT_KEY_ARG2, null));
            // Each fid read goes through getYodo1Fee, so all five land in the same fee object that
            // toJson later reads.
            payInfo.getYodo1Fee().setChannelFid(jsonObject.optString(Yodo1PayInfo.PAYMENT_KEY_FID_CHANNEL, null));
            payInfo.getYodo1Fee().setCmccFid(jsonObject.optString(Yodo1PayInfo.PAYMENT_KEY_FID_CMCC, null));
            payInfo.getYodo1Fee().setUnicomFid(jsonObject.optString(Yodo1PayInfo.PAYMENT_KEY_FID_UNICOM, null));
            payInfo.getYodo1Fee().setTelecomFid(jsonObject.optString(Yodo1PayInfo.PAYMENT_KEY_FID_TELECOM, null));
            payInfo.getYodo1Fee().setCmmmFid(jsonObject.optString(Yodo1PayInfo.PAYMENT_KEY_FID_CMMM, null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payInfo;
    }

    @Override
    public String toString() {
        // Leaves out the fee identifiers, which Yodo1Fee.toString prints separately.
        return "productName = " + productName + ", productId = " + productId + ", productPrice = " + productPrice + ", productDescription = "
                + productDescription + ", isRepeated = " + isRepeated + ", extra = " + extra + ", arg1 = " + arg1 + ", arg2 = " + arg2;
    }

    public String toJson() {
        // Stays empty if any put throws, so callers get "" and never a partial JSON string.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing JSON null, so
            // unset strings and fee ids are absent from the output, and json2Entity reads them
            // back as null.
            jsonObject.put(PAYMENT_KEY_PRODUCT_ID, productId);
            jsonObject.put(PAYMENT_KEY_PRODUCT_NAME, productName);
            // put rejects NaN or infinite doubles with a JSONException; for example, a price of
            // Double.NaN makes toJson return "".
            jsonObject.put(PAYMENT_KEY_PRODUCT_PRICE, productPrice);
            jsonObject.put(PAYMENT_KEY_PRODUCT_DESC, productDescription);
            // Always written, so a toJson result gets past the boolean read in json2Entity.
            jsonObject.put(PAYMENT_KEY_REPEATED, isRepeated);
            jsonObject.put(PAYMENT_KEY_EXTRA, extra);
            jsonObject.put(PAYMENT_KEY_ARG1, arg1);
            jsonObject.put(PAYMENT_KEY_ARG2, arg2);

            jsonObject.put(PAYMENT_KEY_FID_CHANNEL, fee.getChannelFid());
            jsonObject.put(PAYMENT_KEY_FID_CMCC, fee.getCmccFid());
            jsonObject.put(PAYMENT_KEY_FID_UNICOM, fee.getUnicomFid());
            jsonObject.put(PAYMENT_KEY_FID_TELECOM, fee.getTelecomFid());
            jsonObject.put(PAYMENT_KEY_FID_CMMM, fee.getCmmmFid());

            result = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Yodo1Fee getYodo1Fee() {
        return fee;
    }

    public void setYodo1Fee(String channelFid, String cmccFid, String cmmmFid, String unicomFid, String telecomFid) {

        // Replaces the fee object, so references returned earlier by getYodo1Fee are detached and
        // no longer affect this pay info's JSON.
        this.fee = new Yodo1Fee(channelFid, cmccFid, cmmmFid, unicomFid, telecomFid);
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        // TextUtils.isEmpty treats null and "" alike, so neither clears a description already set;
        // after "Gold pack", passing "" keeps "Gold pack".
        if (!TextUtils.isEmpty(productDescription)) {
            this.productDescription = productDescription;
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

}
