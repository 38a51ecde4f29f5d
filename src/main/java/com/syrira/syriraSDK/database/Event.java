/*
 * Plain holder for one event row. Its string fields mirror the text columns of the events table,
 * alongside extra values such as uuid, ptId, packageName and timezone. Each field has its own
 * getter and setter with no checks, except setSendStatus, which turns stored text into a Boolean.
 */
package com.syrira.syriraSDK.database;

import android.text.TextUtils;

public class Event {

    private int sequence;
    private String id;
    private String uuid;
    private String ptId;
    private String category;
    private String time;
    /**
     * Kept as text like its column; no parsing is done here, so callers must convert it
     * themselves.
     */
    private String revenue;
    private String purchaseType;
    private String currencyCode;
    private String googleOrderId;
    private String purchaseData;
    private String downloadTime;
    private String firstRunTime;
    private String createdAt;
    private String dpAnalyticsData;
    private String referrer;
    private String action;
    private String packageName;
    private String timezone;
    /**
     * Boxed, so it stays null until setSendStatus runs and getSendStatus can return null. Unboxing
     * that null result throws NullPointerException.
     */
    private Boolean sendStatus;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getDpAnalyticsData() {
        return dpAnalyticsData;
    }

    public String getFirstRunTime() {
        return firstRunTime;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPtId() {
        return ptId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getRevenue() {
        return revenue;
    }

    public Boolean getSendStatus() {
        return sendStatus;
    }

    /**
     * Returns 0 if setSequence was never called.
     */
    public int getSequence() {
        return sequence;
    }

    public String getTime() {
        return time;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDpAnalyticsData(String dpAnalyticsData) {
        this.dpAnalyticsData = dpAnalyticsData;
    }

    public void setFirstRunTime(String firstRunTime) {
        this.firstRunTime = firstRunTime;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    /**
     * Only the exact text true gives true; null, empty, TRUE or false all give false.
     * TextUtils.equals accepts null, so a missing column value does not throw. The table's default
     * value false also maps to false here.
     */
    public void setSendStatus(String sendStatus) {
        this.sendStatus = false;
        if (TextUtils.equals(sendStatus, "true"))
            this.sendStatus = true;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
