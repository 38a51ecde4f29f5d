package com.syrira.syriraSDK.pricing.model;

/**
 * One dynamic pricing test of an original SKU. Every field starts as "".
 */
public class SkuMap {

    private String originalSku = "";
    private String testSku = "";
    private String pricingTestId = "";
    private String start = "";
    private String end = "";
    private String status = "";
    private String group = "";

    public SkuMap() {
    }

    public SkuMap(String originalSku, String testSku, String pricingTestId, String start, String end,
                  String status, String group) {
        this.originalSku = originalSku;
        this.testSku = testSku;
        this.pricingTestId = pricingTestId;
        this.start = start;
        this.end = end;
        this.status = status;
        this.group = group;
    }

    public String getOriginalSku() {
        return originalSku;
    }

    public String getTestSku() {
        return testSku;
    }

    public String getPricingTestId() {
        return pricingTestId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getStatus() {
        return status;
    }

    public String getGroup() {
        return group;
    }
}
