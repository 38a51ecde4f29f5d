/*
 * Loads the product definitions once from an XML asset into a static map keyed by product ID and
 * hands out copies of them. load() runs under the class lock and reads the file through the
 * application context or, failing that, the current activity. build() looks a product up there and
 * returns a fresh object, so a discounted price set on it leaves the cached entry unchanged. A
 * missing product surfaces as ProductNotFindException.
 */
package com.drateno.android.sdk.helper;

import android.content.Context;
import android.util.Xml;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.sdk.basic.SdkConfigGoogle;
import com.drateno.sdk.kit.YLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品信息，读自 assets 中的商品文件（每个 product 元素的属性名见 SdkConfigGoogle.ELEMENT_PRODUCT_*）
 */
public class ProductData {

    public static final String PRODUCT_FILE = "drateno_products.xml";

    /**
     * Null until a context was available for a load; afterwards the cached map, which is kept even
     * when reading stopped early.
     */
    private static Map<String, ProductData> products;

    private String fid;
    private String productId;
    private String productName;
    private double productPrice;
    private String productDesc;
    private String currency;
    private boolean repeated;

    /**
     * 按商品ID取一份商品信息（每次一份新的，折扣价只改这一份）
     */
    public static ProductData build(String productId) throws ProductNotFindException {
        // An unreadable or missing file leaves an empty map, so every ID then fails here.
        ProductData data = load().get(productId);
        if (data == null) {
            throw new ProductNotFindException(productId);
        }
        // A new object on every call, so setProductPrice on one caller's copy never reaches the
        // cache or other copies.
        ProductData copy = new ProductData();
        copy.fid = data.fid;
        copy.productName = data.productName;
        copy.productPrice = data.productPrice;
        copy.productDesc = data.productDesc;
        copy.currency = data.currency;
        copy.repeated = data.repeated;
        return copy;
    }

    /**
     * Synchronized on the class, so concurrent first calls parse the file only once.
     */
    private static synchronized Map<String, ProductData> load() {
        if (products != null) {
            return products;
        }
        Map<String, ProductData> map = new HashMap<String, ProductData>();
        Context context = Yodo1Builder.getInstance().getApplication();
        if (context == null) {
            context = Yodo1Builder.getInstance().getActivity();
        }
        if (context == null) {
            // Returned without caching, so a later call made once the application or an activity
            // is known reads the file.
            return map;
        }
        // try-with-resources closes the stream; a missing asset throws and ends up in the catch
        // below.
        try (InputStream in = context.getAssets().open(PRODUCT_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only start tags named "product" count; other elements are passed over, and
                // attributes are read by the names in SdkConfigGoogle.
                if (type == XmlPullParser.START_TAG && "product".equals(parser.getName())) {
                    ProductData data = new ProductData();
                    data.productId = parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_ID);
                    data.fid = parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_FID);
                    data.productName = parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_NAME);
                    data.productDesc = parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_DESC);
                    data.currency = parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_CURRENCY);
                    // A missing or non-numeric price throws, which ends the whole loop: products
                    // read before it stay, and the rest of the file is dropped.
                    data.productPrice = Double.parseDouble(parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_PRICE));
                    // Any value but exactly "0", an absent attribute included, marks the product
                    // as repeatable.
                    data.repeated = !"0".equals(parser.getAttributeValue(null, SdkConfigGoogle.ELEMENT_PRODUCT_REPEATED));
                    if (data.fid == null) {
                        // Without a fid attribute the fid is the product ID, which
                        // Yodo1PayHelper.pay then sends to the pay adapter.
                        data.fid = data.productId;
                    }
                    // A repeated product ID replaces the earlier entry.
                    map.put(data.productId, data);
                }
            }
        } catch (Exception e) {
            YLog.e("ProductData, cannot read " + PRODUCT_FILE, e);
        }
        // Cached even after an error, so the file is not read again in this process.
        products = map;
        return map;
    }

    public String getFid() {
        return fid;
    }

    public String getProductName() {
        return productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Callers set this on a copy from build(), for example to apply a discounted price.
     */
    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * 可重复购买（消耗型）商品；isRepeated="0" 为订阅/非消耗型
     */
    public boolean isRepeated() {
        return repeated;
    }
}
