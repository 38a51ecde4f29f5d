/*
 * Holds the look of the loyalty screens: colors, icon references, a title, quest ring styling and
 * a corner radius. setThemeObject fills almost every field from one JSON object, converting most
 * color strings to ints with SyriraUtils.colorStringToInt while keeping four color fields as raw
 * strings. The JSON constructor calls it and swallows JSONException, so a bad object leaves a
 * partly filled theme. Getters mostly return fields as stored; getCornerRadius clamps, and
 * getQuestCircleWidth adds the stroke width to the circle width.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.utils.SyriraUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTheme {

    /**
     * Upper and lower bounds that getCornerRadius applies on every read. The stored value itself
     * is never clamped.
     */
    private static int MAX_CORNER = 20;
    private static int MIN_CORNER = 0;

    /**
     * Defaults to 5. setThemeObject never sets it, so only setCornerRadius changes it.
     */
    private int cornerRadius = 5;
    /**
     * Quest ring colors and widths. They are set only by setThemeObject, with fixed defaults when
     * the JSON has no quest object, and none of them has a setter.
     */
    private int questCurrentColor;
    private int questPendingColor;
    private int questCompletedColor;
    private int questCircleWidth;
    private int questStrokeWidth;

    /**
     * Color ints. setThemeObject requires each key and throws JSONException when one is missing.
     * Each also has a setter that takes an already converted int.
     */
    private int bgOverlayColor;
    private int textColor;
    private int bgColor;
    private int headerTextColor;
    private int totalPointsBgColor;
    private int earnPointsTipTextColor;
    private int earnPointsTipBgColor;
    private int oddTableViewCellBgColor;
    private int evenTableViewCellBgColor;
    private int claimableRewardTextColor;
    private int nonClaimableRewardTextColor;
    private int redeemSubtitleTextColor;
    private int redeemButtonStrokeColor;
    private int redeemButtonBgColor;
    private int dialogStrokeColor;
    private int dialogButtonBgColor;
    private int dialogSuccessTitleColor;
    private int dialogFailTitleColor;

    /**
     * Color values kept as the raw JSON strings, not converted. They are required keys and have no
     * setters, so setThemeObject is the only way to fill them.
     */
    private String avatarBackgroundColor;
    private String cardBackgroundColor;
    private String loyaltyTitleFontColor;
    private String notificationColor;

    /**
     * The title key is required. The icon strings default to an empty string when absent from the
     * JSON, and they stay null on a theme built with the empty constructor.
     */
    private String title;
    private String notificationIcon;
    private String spendPointsIcon;
    private String earnPointsIcon;
    private String backButtonIcon;
    private String closeButtonIcon;
    private String lockedIcon;
    private String unlockedIcon;
    private String claimedIcon;

    /**
     * Leaves every field at its Java default except cornerRadius, so colors read as 0 and strings
     * as null until setters fill them.
     */
    public LoyTheme() {
    }

    /**
     * A JSONException from setThemeObject is printed and dropped. Fields assigned before the
     * failing key keep their new values, later ones keep their defaults, and the caller gets no
     * signal.
     */
    public LoyTheme(JSONObject object) {
        try {
            setThemeObject(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw string, which is null until setThemeObject gets past this key.
     */
    public String getAvatarBackgroundColor() {
        return avatarBackgroundColor;
    }

    /**
     * An empty string when the JSON omitted the key, or null if setThemeObject never ran.
     */
    public String getBackButtonIcon() {
        return backButtonIcon;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgOverlayColor() {
        return bgOverlayColor;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getClaimableRewardTextColor() {
        return claimableRewardTextColor;
    }

    public String getClaimedIcon() {
        return claimedIcon;
    }

    public String getCloseButtonIcon() {
        return closeButtonIcon;
    }

    /**
     * Clamps into MIN_CORNER..MAX_CORNER at read time: 25 returns 20, -3 returns 0, and 5 returns
     * 5.
     */
    public int getCornerRadius() {
        return cornerRadius > MAX_CORNER ? MAX_CORNER : cornerRadius < MIN_CORNER ? MIN_CORNER : cornerRadius;
    }

    public int getDialogButtonBgColor() {
        return dialogButtonBgColor;
    }

    public int getDialogFailTitleColor() {
        return dialogFailTitleColor;
    }

    public int getDialogStrokeColor() {
        return dialogStrokeColor;
    }

    public int getDialogSuccessTitleColor() {
        return dialogSuccessTitleColor;
    }

    public String getEarnPointsIcon() {
        return earnPointsIcon;
    }

    public int getEarnPointsTipBgColor() {
        return earnPointsTipBgColor;
    }

    public int getEarnPointsTipTextColor() {
        return earnPointsTipTextColor;
    }

    public int getEvenTableViewCellBgColor() {
        return evenTableViewCellBgColor;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public String getLockedIcon() {
        return lockedIcon;
    }

    public String getLoyaltyTitleFontColor() {
        return loyaltyTitleFontColor;
    }

    public int getNonClaimableRewardTextColor() {
        return nonClaimableRewardTextColor;
    }

    public String getNotificationColor() {
        return notificationColor;
    }

    public String getNotificationIcon() {
        return notificationIcon;
    }

    public int getOddTableViewCellBgColor() {
        return oddTableViewCellBgColor;
    }

    /**
     * Returns the sum, not the circle width alone. With the defaults of 15 and 3, this gives 18.
     */
    public int getQuestCircleWidth() {
        return questCircleWidth + questStrokeWidth;
    }

    public int getQuestCompletedColor() {
        return questCompletedColor;
    }

    /**
     * Reads 0 until setThemeObject runs, because the quest defaults are applied only there.
     */
    public int getQuestCurrentColor() {
        return questCurrentColor;
    }

    public int getQuestPendingColor() {
        return questPendingColor;
    }

    public int getRedeemButtonBgColor() {
        return redeemButtonBgColor;
    }

    public int getRedeemButtonStrokeColor() {
        return redeemButtonStrokeColor;
    }

    public int getRedeemSubtitleTextColor() {
        return redeemSubtitleTextColor;
    }

    public String getSpendPointsIcon() {
        return spendPointsIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPointsBgColor() {
        return totalPointsBgColor;
    }

    public String getUnlockedIcon() {
        return unlockedIcon;
    }

    /**
     * Expects an already converted color int, not a color string.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgOverlayColor(int bgOverlayColor) {
        this.bgOverlayColor = bgOverlayColor;
    }

    public void setClaimableRewardTextColor(int claimableRewardTextColor) {
        this.claimableRewardTextColor = claimableRewardTextColor;
    }

    /**
     * Icon setters store strings as given. A null here replaces the empty-string default that
     * setThemeObject would have set.
     */
    public void setClaimedIcon(String claimedIcon) {
        this.claimedIcon = claimedIcon;
    }

    /**
     * Stores the value unclamped; getCornerRadius applies the 0..20 bounds when it is read.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDialogButtonBgColor(int dialogButtonBgColor) {
        this.dialogButtonBgColor = dialogButtonBgColor;
    }

    public void setDialogFailTitleColor(int dialogFailTitleColor) {
        this.dialogFailTitleColor = dialogFailTitleColor;
    }

    public void setDialogStrokeColor(int dialogStrokeColor) {
        this.dialogStrokeColor = dialogStrokeColor;
    }

    public void setDialogSuccessTitleColor(int dialogSuccessTitleColor) {
        this.dialogSuccessTitleColor = dialogSuccessTitleColor;
    }

    public void setEarnPointsIcon(String earnPointsIcon) {
        this.earnPointsIcon = earnPointsIcon;
    }

    public void setEarnPointsTipBgColor(int earnPointsTipBgColor) {
        this.earnPointsTipBgColor = earnPointsTipBgColor;
    }

    public void setEarnPointsTipTextColor(int earnPointsTipTextColor) {
        this.earnPointsTipTextColor = earnPointsTipTextColor;
    }

    public void setEvenTableViewCellBgColor(int evenTableViewCellBgColor) {
        this.evenTableViewCellBgColor = evenTableViewCellBgColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setLockedIcon(String lockedIcon) {
        this.lockedIcon = lockedIcon;
    }

    public void setNonClaimableRewardTextColor(int nonClaimableRewardTextColor) {
        this.nonClaimableRewardTextColor = nonClaimableRewardTextColor;
    }

    public void setNotificationIcon(String notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setOddTableViewCellBgColor(int oddTableViewCellBgColor) {
        this.oddTableViewCellBgColor = oddTableViewCellBgColor;
    }

    public void setRedeemButtonBgColor(int redeemButtonBgColor) {
        this.redeemButtonBgColor = redeemButtonBgColor;
    }

    public void setRedeemButtonStrokeColor(int redeemButtonStrokeColor) {
        this.redeemButtonStrokeColor = redeemButtonStrokeColor;
    }

    public void setRedeemSubtitleTextColor(int redeemSubtitleTextColor) {
        this.redeemSubtitleTextColor = redeemSubtitleTextColor;
    }

    public void setSpendPointsIcon(String spendPointsIcon) {
        this.spendPointsIcon = spendPointsIcon;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Reads keys in order and stops at the first missing required key, leaving the fields after it
     * unchanged. Callers other than the constructor must handle the JSONException.
     */
    public void setThemeObject(JSONObject jsonObject) throws JSONException {
        // getString throws when title is missing, so title is mandatory, while every icon below
        // falls back to an empty string.
        this.title = jsonObject.getString("title");
        this.notificationIcon = jsonObject.optString("notificationIcon", "");
        this.spendPointsIcon = jsonObject.optString("spendPointsIcon", "");
        this.earnPointsIcon = jsonObject.optString("earnPointsIcon", "");
        this.backButtonIcon = jsonObject.optString("backButtonIcon", "");
        this.closeButtonIcon = jsonObject.optString("closeButtonIcon", "");
        this.lockedIcon = jsonObject.optString("lockedIcon", "");
        this.unlockedIcon = jsonObject.optString("unlockedIcon", "");
        this.claimedIcon = jsonObject.optString("claimedIcon", "");

        // Each of these color keys is required. colorStringToInt turns the string into the int
        // that the getters return.
        this.bgOverlayColor = SyriraUtils.colorStringToInt(jsonObject.getString("bgOverlayColor"));
        this.textColor = SyriraUtils.colorStringToInt(jsonObject.getString("textColor"));
        this.bgColor = SyriraUtils.colorStringToInt(jsonObject.getString("bgColor"));
        this.headerTextColor = SyriraUtils.colorStringToInt(jsonObject.getString("headerTextColor"));
        this.totalPointsBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("totalPointsBgColor"));
        this.earnPointsTipTextColor = SyriraUtils.colorStringToInt(jsonObject.getString("earnPointsTipTextColor"));
        this.earnPointsTipBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("earnPointsTipBgColor"));
        this.oddTableViewCellBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("oddTableViewCellBgColor"));
        this.evenTableViewCellBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("evenTableViewCellBgColor"));
        this.claimableRewardTextColor = SyriraUtils.colorStringToInt(jsonObject.getString("claimableRewardTextColor"));
        this.nonClaimableRewardTextColor = SyriraUtils.colorStringToInt(jsonObject.getString("nonClaimableRewardTextColor"));
        this.redeemSubtitleTextColor = SyriraUtils.colorStringToInt(jsonObject.getString("redeemSubtitleTextColor"));
        this.redeemButtonStrokeColor = SyriraUtils.colorStringToInt(jsonObject.getString("redeemButtonStrokeColor"));
        this.redeemButtonBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("redeemButtonBgColor"));
        this.dialogStrokeColor = SyriraUtils.colorStringToInt(jsonObject.getString("dialogStrokeColor"));
        this.dialogButtonBgColor = SyriraUtils.colorStringToInt(jsonObject.getString("dialogButtonBgColor"));
        this.dialogSuccessTitleColor = SyriraUtils.colorStringToInt(jsonObject.getString("dialogSuccessTitleColor"));
        this.dialogFailTitleColor = SyriraUtils.colorStringToInt(jsonObject.getString("dialogFailTitleColor"));

        // These four stay exactly as sent, so any parsing is left to whoever reads them.
        this.avatarBackgroundColor = jsonObject.getString("avatarBackgroundColor");
        this.cardBackgroundColor = jsonObject.getString("cardBackgroundColor");
        this.loyaltyTitleFontColor = jsonObject.getString("loyaltyTitleFontColor");
        this.notificationColor = jsonObject.getString("notificationColor");

        // A quest object overrides the defaults only in part. Its colors fall back to the same
        // strings as the else branch, but circleWidth and strokeWidth must be present or getInt
        // throws.
        if (jsonObject.has("quest")) {
            JSONObject questJsonObject = jsonObject.getJSONObject("quest");
            this.questCurrentColor = SyriraUtils.colorStringToInt(questJsonObject.optString("currentColor", "#FFFD63"));
            this.questPendingColor = SyriraUtils.colorStringToInt(questJsonObject.optString("pendingColor", "#1f1f1f"));
            this.questCompletedColor = SyriraUtils.colorStringToInt(questJsonObject.optString("completedColor", "#15FFB5"));
            this.questCircleWidth = questJsonObject.getInt("circleWidth");
            this.questStrokeWidth = questJsonObject.getInt("strokeWidth");
        } else {
            this.questCurrentColor = SyriraUtils.colorStringToInt("#FFFD63");
            this.questPendingColor = SyriraUtils.colorStringToInt("#1f1f1f");
            this.questCompletedColor = SyriraUtils.colorStringToInt("#15FFB5");

            // Used when no quest object exists. The widths are stored as plain ints and are not
            // passed through any converter.
            this.questCircleWidth = 15;
            this.questStrokeWidth = 3;
        }
    }

    /**
     * Replaces the title with no check, so an empty or null title is possible here even though
     * setThemeObject requires the key.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like the other color setters, it takes an int. There is no string overload, so callers
     * convert first.
     */
    public void setTotalPointsBgColor(int totalPointsBgColor) {
        this.totalPointsBgColor = totalPointsBgColor;
    }

    public void setUnlockedIcon(String unlockedIcon) {
        this.unlockedIcon = unlockedIcon;
    }

}
