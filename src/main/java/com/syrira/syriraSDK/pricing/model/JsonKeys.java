/*
 * Field names read from each pricing test object when SkuMapParser builds a SkuMap.
 */
package com.syrira.syriraSDK.pricing.model;

public class JsonKeys {
    public static final String SKU = "sku";
    public static final String PRICINGTEST_ID = "idPT";
    public static final String START = "start";
    public static final String END = "end";
    public static final String STATUS = "status";
    public static final String GROUP = "group";

}
