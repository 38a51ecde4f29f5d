/*
 * Analytics operations that game scripts call: parameter lookups with defaults, mission and custom
 * events, charge and recharge tracking, purchases and rewards, consent flags, tracked values,
 * super properties and custom dimensions. Several operations appear twice, with and without the on
 * prefix. Values for tracking and super properties always arrive as strings, even where the method
 * name gives a numeric type, so implementations must parse them.
 */
package com.drateno.bridge.interfaces;

import org.json.JSONObject;

/**
 * What the game's scripts call on the analytics bridge.
 */
public interface Yodo1AnalyticsInterface {
    String getStringParams(String key, String defaultValue);

    boolean getBoolParams(String key, boolean defaultValue);

    /**
     * Mission events take only a mission id; only a failure also carries a reason.
     */
    void onMissionBegion(String missionId);

    void onMissionCompleted(String missionId);

    void onMissionFailed(String missionId, String reason);

    void onCustomEvent(String eventId, String errorLabel);

    void onCustomEventAppsflyer(String eventId, String errorLabel);

    void onCustomEventSwrve(String eventId, String errorLabel);

    void onUserUpdateSwrve(String attributesJsonString);

    /**
     * Charge and recharge requests take the same six values, while their success and fail calls
     * take only the orderId.
     */
    void onChargeRequest(String orderId, String product, double virtualCoinAmount, String iapId, double currencyAmount, int paymentType);

    void onChargeSuccess(String orderId);

    void onChargeFail(String orderId);

    void onPurchase(String goods, int number, double money);

    void customEvent(String eventId, String errorLabel);

    void customEventAppsflyer(String eventId, String errorLabel);

    void customEventSwrve(String eventId, String errorLabel);

    void userUpdateSwrve(String attributesJsonString);

    void onRechargeRequest(String orderId, String product, double virtualCoinAmount, String iapId, double currencyAmount, int paymentType);

    void onRechargeSuccess(String orderId);

    void onRechargeFail(String orderId);

    void onPurchanseGamecoin(String goods, int number, double money);

    void onUseItem(String item, int number, double money);

    void createRole(String roleName);

    void onReward(double amount, int type, String useName);

    void onGameReward(double virtualCoinAmount, int gameLevel, String originName);

    void setPlayerLevel(int roleLevel);

    /**
     * Both validation methods pass price and currency amount as strings, not numbers.
     */
    void onValidateInAppPurchase(String productName, String price, String currencyAmount, String orderId, String iapId);

    void validateInAppPurchase(String productName, String price, String currencyAmount, String orderId, String iapId);

    /**
     * The only method that takes a JSONObject; the three onSetGACustomDimension methods each take
     * one string.
     */
    void gaCustomDimensions(JSONObject jsonObj);

    void setUserConsent(boolean canCollect);

    void setTagForUnderAgeOfConsent(boolean ageBoolean);

    void setDoNotSell(boolean doNotSell);

    void onTrack(String event);

    /**
     * Every saveTrack and onRegisterSuperProperty variant takes its value as a String, whatever
     * type its name gives.
     */
    void saveTrackWithEventNameIntValue(String eventName, String trackName, String trackValue);

    void saveTrackWithEventName(String eventName, String trackName, String trackValue);

    void saveTrackWithEventNameFloatValue(String eventName, String trackName, String trackValue);

    void saveTrackWithEventNameDoubleValue(String eventName, String trackName, String trackValue);

    void submitTrack(String event);

    void onRegisterSuperPropertyWithIntValue(String key, String value);

    void onRegisterSuperProperty(String key, String value);

    void onRegisterSuperPropertyWithFloatValue(String key, String value);

    void onRegisterSuperPropertyWithDoubleValue(String key, String value);

    void onUnregisterSuperProperty(String key);

    /**
     * This getter, onGetSuperPropertys and the two params lookups are the only methods here that
     * return a value.
     */
    String onGetSuperProperty(String key);

    String onGetSuperPropertys();

    void onClearSuperProperties();

    void onSetGACustomDimension01(String s);

    void onSetGACustomDimension02(String s);

    void onSetGACustomDimension03(String s);
}
