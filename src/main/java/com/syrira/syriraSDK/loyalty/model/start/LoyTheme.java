/*
 * Holds the visual theme of the loyalty screens: parsed int colors, raw color strings, icon
 * references, quest styling and the nested Loyalty layout. setThemeObject reads a theme JSONObject
 * in a fixed order: it builds Loyalty through JsonMapper, copies icon strings with empty defaults,
 * parses most colors with Color.parseColor and keeps four colors as raw strings. Until it runs,
 * every int color is 0 and every reference is null, and cornerRadius starts at 5. Setters override
 * single values afterwards, and getCornerRadius and getQuestCircleWidth derive their results
 * instead of returning the stored field.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import android.graphics.Color;

import com.syrira.syriraSDK.d.JsonMapper;
import com.syrira.syriraSDK.d.ModelException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTheme {
    /**
     * Upper bound applied by getCornerRadius; because it is static and not final, a change here
     * affects every LoyTheme instance.
     */
    private static int MAX_CORNER = 20;
    /**
     * Lower bound applied by getCornerRadius, so a negative stored radius is reported as 0.
     */
    private static int MIN_CORNER = 0;
    private String avatarBackgroundColor;
    private String backButtonIcon;
    /**
     * bgColor and the other int color fields hold packed ARGB values as returned by
     * Color.parseColor, or 0 before setThemeObject runs.
     */
    private int bgColor;
    private int bgOverlayColor;
    /**
     * Like avatarBackgroundColor, loyaltyTitleFontColor and notificationColor, kept as the raw
     * JSON string instead of a parsed int, so callers receive the text exactly as given.
     */
    private String cardBackgroundColor;
    private int claimableRewardTextColor;
    private String claimedIcon;
    private String closeButtonIcon;
    /**
     * Default used when setCornerRadius was never called; setThemeObject never touches this field.
     */
    private int cornerRadius = 5;
    private int dialogButtonBgColor;
    private int dialogFailTitleColor;
    private int dialogStrokeColor;
    private int dialogSuccessTitleColor;
    private String earnPointsIcon;
    private int earnPointsTipBgColor;
    private int earnPointsTipTextColor;
    private int evenTableViewCellBgColor;
    private int headerTextColor;
    private String lockedIcon;
    /**
     * Built from the loyalty sub-object by setThemeObject; setLoyalty replaces it wholesale.
     */
    private Loyalty loyalty;
    private String loyaltyTitleFontColor;
    private int nonClaimableRewardTextColor;
    /**
     * Has a getter but no setter, so only setThemeObject assigns it.
     */
    private String notificationColor;
    private String notificationIcon;
    private int oddTableViewCellBgColor;
    /**
     * Set only by setThemeObject, either from quest.circleWidth or the default 15, and read back
     * only as part of getQuestCircleWidth.
     */
    private int questCircleWidth;
    private int questCompletedColor;
    private int questCurrentColor;
    private int questPendingColor;
    /**
     * Stroke width added onto questCircleWidth by getQuestCircleWidth; there is no separate getter
     * for it.
     */
    private int questStrokeWidth;
    private int redeemButtonBgColor;
    private int redeemButtonStrokeColor;
    private int redeemSubtitleTextColor;
    private String spendPointsIcon;
    private int textColor;
    private String title;
    private int totalPointsBgColor;
    private String unlockedIcon;

    public String getAvatarBackgroundColor() {
        return this.avatarBackgroundColor;
    }

    public String getBackButtonIcon() {
        return this.backButtonIcon;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgOverlayColor() {
        return this.bgOverlayColor;
    }

    public String getCardBackgroundColor() {
        return this.cardBackgroundColor;
    }

    public int getClaimableRewardTextColor() {
        return this.claimableRewardTextColor;
    }

    public String getClaimedIcon() {
        return this.claimedIcon;
    }

    public String getCloseButtonIcon() {
        return this.closeButtonIcon;
    }

    // Clamps the configured radius to [MIN_CORNER, MAX_CORNER].
    public int getCornerRadius() {
        // Example: a stored 25 returns 20, a stored -3 returns 0, and the default 5 passes through
        // unchanged.
        int radius = this.cornerRadius;
        int limit = MAX_CORNER;
        if (radius > limit) {
            return limit;
        }
        limit = MIN_CORNER;
        return radius < limit ? limit : radius;
    }

    public int getDialogButtonBgColor() {
        return this.dialogButtonBgColor;
    }

    public int getDialogFailTitleColor() {
        return this.dialogFailTitleColor;
    }

    public int getDialogStrokeColor() {
        return this.dialogStrokeColor;
    }

    public int getDialogSuccessTitleColor() {
        return this.dialogSuccessTitleColor;
    }

    public String getEarnPointsIcon() {
        return this.earnPointsIcon;
    }

    public int getEarnPointsTipBgColor() {
        return this.earnPointsTipBgColor;
    }

    public int getEarnPointsTipTextColor() {
        return this.earnPointsTipTextColor;
    }

    public int getEvenTableViewCellBgColor() {
        return this.evenTableViewCellBgColor;
    }

    public int getHeaderTextColor() {
        return this.headerTextColor;
    }

    public String getLockedIcon() {
        return this.lockedIcon;
    }

    public Loyalty getLoyalty() {
        return this.loyalty;
    }

    public String getLoyaltyTitleFontColor() {
        return this.loyaltyTitleFontColor;
    }

    public int getNonClaimableRewardTextColor() {
        return this.nonClaimableRewardTextColor;
    }

    public String getNotificationColor() {
        return this.notificationColor;
    }

    public String getNotificationIcon() {
        return this.notificationIcon;
    }

    public int getOddTableViewCellBgColor() {
        return this.oddTableViewCellBgColor;
    }

    public int getQuestCircleWidth() {
        // Returns the total width including the stroke, not the stored circle width: with the
        // defaults 15 and 3 the result is 18.
        return this.questCircleWidth + this.questStrokeWidth;
    }

    public int getQuestCompletedColor() {
        return this.questCompletedColor;
    }

    public int getQuestCurrentColor() {
        return this.questCurrentColor;
    }

    public int getQuestPendingColor() {
        return this.questPendingColor;
    }

    public int getRedeemButtonBgColor() {
        return this.redeemButtonBgColor;
    }

    public int getRedeemButtonStrokeColor() {
        return this.redeemButtonStrokeColor;
    }

    public int getRedeemSubtitleTextColor() {
        return this.redeemSubtitleTextColor;
    }

    public String getSpendPointsIcon() {
        return this.spendPointsIcon;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTotalPointsBgColor() {
        return this.totalPointsBgColor;
    }

    public String getUnlockedIcon() {
        return this.unlockedIcon;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgOverlayColor(int bgOverlayColor) {
        this.bgOverlayColor = bgOverlayColor;
    }

    public void setClaimableRewardTextColor(int claimableRewardTextColor) {
        this.claimableRewardTextColor = claimableRewardTextColor;
    }

    public void setClaimedIcon(String claimedIcon) {
        this.claimedIcon = claimedIcon;
    }

    /**
     * Stores any value, including out-of-range ones; clamping happens only when getCornerRadius
     * reads it, so the field keeps the raw value.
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

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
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
     * Fills every theme field except cornerRadius and title from themeObject; themeObject must not
     * be null, since the first statement dereferences it.
     */
    public void setThemeObject(JSONObject themeObject) throws ModelException, JSONException {
        // Runs first, so a missing loyalty key throws JSONException before any other field is
        // assigned; any later failure leaves the earlier fields updated and the later ones at
        // their previous values.
        this.loyalty = JsonMapper.fromJson(Loyalty.class, themeObject.getJSONObject("loyalty"));
        // Icon entries are optional: each absent key becomes an empty string, not null.
        this.notificationIcon = themeObject.optString("notificationIcon", "");
        this.spendPointsIcon = themeObject.optString("spendPointsIcon", "");
        this.earnPointsIcon = themeObject.optString("earnPointsIcon", "");
        this.backButtonIcon = themeObject.optString("backButtonIcon", "");
        this.closeButtonIcon = themeObject.optString("closeButtonIcon", "");
        this.lockedIcon = themeObject.optString("lockedIcon", "");
        this.unlockedIcon = themeObject.optString("unlockedIcon", "");
        this.claimedIcon = themeObject.optString("claimedIcon", "");
        // Color entries from here on are required: getString throws JSONException when a key is
        // missing, and Color.parseColor throws IllegalArgumentException for text it cannot parse,
        // such as an unknown color name or a malformed hex string.
        this.bgOverlayColor = Color.parseColor(themeObject.getString("bgOverlayColor"));
        this.textColor = Color.parseColor(themeObject.getString("textColor"));
        this.bgColor = Color.parseColor(themeObject.getString("bgColor"));
        this.headerTextColor = Color.parseColor(themeObject.getString("headerTextColor"));
        this.totalPointsBgColor = Color.parseColor(themeObject.getString("totalPointsBgColor"));
        this.earnPointsTipTextColor = Color.parseColor(themeObject.getString("earnPointsTipTextColor"));
        this.earnPointsTipBgColor = Color.parseColor(themeObject.getString("earnPointsTipBgColor"));
        this.oddTableViewCellBgColor = Color.parseColor(themeObject.getString("oddTableViewCellBgColor"));
        this.evenTableViewCellBgColor = Color.parseColor(themeObject.getString("evenTableViewCellBgColor"));
        this.claimableRewardTextColor = Color.parseColor(themeObject.getString("claimableRewardTextColor"));
        this.nonClaimableRewardTextColor = Color.parseColor(themeObject.getString("nonClaimableRewardTextColor"));
        this.redeemSubtitleTextColor = Color.parseColor(themeObject.getString("redeemSubtitleTextColor"));
        this.redeemButtonStrokeColor = Color.parseColor(themeObject.getString("redeemButtonStrokeColor"));
        this.redeemButtonBgColor = Color.parseColor(themeObject.getString("redeemButtonBgColor"));
        this.dialogStrokeColor = Color.parseColor(themeObject.getString("dialogStrokeColor"));
        this.dialogButtonBgColor = Color.parseColor(themeObject.getString("dialogButtonBgColor"));
        this.dialogSuccessTitleColor = Color.parseColor(themeObject.getString("dialogSuccessTitleColor"));
        this.dialogFailTitleColor = Color.parseColor(themeObject.getString("dialogFailTitleColor"));
        // These four colors are copied as strings without parsing, so a malformed value is not
        // detected here.
        this.avatarBackgroundColor = themeObject.getString("avatarBackgroundColor");
        this.cardBackgroundColor = themeObject.getString("cardBackgroundColor");
        this.loyaltyTitleFontColor = themeObject.getString("loyaltyTitleFontColor");
        this.notificationColor = themeObject.getString("notificationColor");
        // Only the presence of quest is checked; if it is present but not an object, getJSONObject
        // throws JSONException.
        if (themeObject.has("quest")) {
            JSONObject questJson = themeObject.getJSONObject("quest");
            // Quest colors fall back to the same defaults as the no-quest branch below, so
            // omitting one color and omitting the whole quest section give that color the same
            // value.
            this.questCurrentColor = Color.parseColor(questJson.optString("currentColor", "#FFFD63"));
            this.questPendingColor = Color.parseColor(questJson.optString("pendingColor", "#1f1f1f"));
            this.questCompletedColor = Color.parseColor(questJson.optString("completedColor", "#15FFB5"));
            // The two widths have no default inside quest: a missing circleWidth or strokeWidth
            // throws JSONException after the three quest colors have already been assigned.
            this.questCircleWidth = questJson.getInt("circleWidth");
            this.questStrokeWidth = questJson.getInt("strokeWidth");
            // Returns early so the default assignments below do not overwrite the values just
            // read.
            return;
        }
        // No quest section: fall back to default quest styling.
        this.questCurrentColor = Color.parseColor("#FFFD63");
        this.questPendingColor = Color.parseColor("#1f1f1f");
        this.questCompletedColor = Color.parseColor("#15FFB5");
        // These defaults give getQuestCircleWidth a result of 15 + 3 = 18.
        this.questCircleWidth = 15;
        this.questStrokeWidth = 3;
    }

    public void setTotalPointsBgColor(int totalPointsBgColor) {
        this.totalPointsBgColor = totalPointsBgColor;
    }

    public void setUnlockedIcon(String unlockedIcon) {
        this.unlockedIcon = unlockedIcon;
    }
}
