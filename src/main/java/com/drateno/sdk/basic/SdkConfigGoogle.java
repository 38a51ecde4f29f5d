/*
 * Holds static strings for a GooglePlay channel: a log tag, a settable user id, a publish key, the
 * name under which that key is looked up, and product field names.
 */
package com.drateno.sdk.basic;

public class SdkConfigGoogle {
    public static final String TAG = "ChannelAdapterGooglePlay";
    public static String userid = "";
    public static final String CHANNEL_CODE = "GooglePlay";
    public static String KEY_GOOGLE_PUBLISH_KEY = "google_publish_key";

    /**
     * Starts empty and is not final, so it holds the empty string until some other code assigns a
     * value.
     */
    public static String GOOGLE_PUBLISH_KEY = "";

    public static String ELEMENT_PRODUCT_FID = "fid";
    public static String ELEMENT_PRODUCT_ID = "productId";
    public static String ELEMENT_PRODUCT_NAME = "productName";
    public static String ELEMENT_PRODUCT_PRICE = "productPrice";
    public static String ELEMENT_PRODUCT_DESC = "productDesc";
    public static String ELEMENT_PRODUCT_COIN = "coin";
    public static String ELEMENT_PRODUCT_CURRENCY = "currency";
    public static String ELEMENT_PRODUCT_REPEATED = "isRepeated";
}
