/*
 * Receives analytics and online-config calls from the Unity side and forwards each to a static
 * method of Yodo1Analytics or UnityYodo1Analytics, usually after a debug log. The class keeps no
 * fields, so calls may arrive in any order and each is a single pass-through. Several methods
 * share one target with a differently named twin: the custom event, Swrve, recharge and game-coin
 * variants reach the same calls as their counterparts. The two purchase-validation methods split
 * between the two targets. Only the two config getters do work of their own, reading an online
 * config value and falling back to the caller's default.
 */
package com.drateno.android.sdk.unity.local;

import android.text.TextUtils;

import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.kit.YLog;

import java.util.Locale;

import org.json.JSONObject;

public class UnityYodo1AnalyticsLocal implements Yodo1AnalyticsInterface {

    @Override
    public String getStringParams(String key, String defaultValue) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- StringParams ...");
        String result = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            return result;
        }
    }

    @Override
    public boolean getBoolParams(String key, boolean defaultValue) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- getBoolParams ...");
        String result = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            if ("on".equals(result.trim().toLowerCase(Locale.getDefault()))) {
                return true;
            } else if ("off".equals(result.trim().toLowerCase(Locale.getDefault()))) {
                return false;
            } else {
                return defaultValue;
            }
        }
    }

    @Override
    public void onMissionBegion(String missionId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onMissionBegion ...");
        Yodo1Analytics.onMissionBegion(missionId);
    }

    @Override
    public void onMissionCompleted(String missionId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onMissionCompleted ...");
        Yodo1Analytics.onMissionCompleted(missionId);
    }

    @Override
    public void onMissionFailed(String missionId, String reason) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onMissionFailed ...");
        Yodo1Analytics.onMissionFailed(missionId, reason);
    }

    @Override
    public void onCustomEvent(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onCustomEvent ...");
        UnityYodo1Analytics.onCustomEvent(eventId, errorLabel);


    }

    @Override
    public void onCustomEventAppsflyer(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onCustomEventAppsflyer ...");
        UnityYodo1Analytics.onCustomEventAppsflyer(eventId, errorLabel);
    }

    @Override
    public void onCustomEventSwrve(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onCustomEventSwrve ...");
        UnityYodo1Analytics.onCustomEventSwrve(eventId, errorLabel);
    }

    @Override
    public void onUserUpdateSwrve(String attributesJsonString) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onUserUpdateSwrve ...");
        UnityYodo1Analytics.onUserUpdateSwrve(attributesJsonString);
    }


    @Override
    public void onChargeRequest(String orderId, String product, double virtualCoinAmount, String iapId, double currencyAmount, int paymentType) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onChargeRequest ...");
        Yodo1Analytics.onChargeRequest(orderId, product, virtualCoinAmount, iapId, currencyAmount, paymentType);
    }

    @Override
    public void onChargeSuccess(String orderId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onChargeSuccess ...");
        Yodo1Analytics.onChargeSuccess(orderId);
    }

    @Override
    public void onChargeFail(String orderId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onChargeFail ...");
        Yodo1Analytics.onChargeFail(orderId);
    }

    @Override
    public void onPurchase(String goods, int number, double money) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onPurchase ...");
        Yodo1Analytics.onPurchase(goods, number, money);
    }

    @Override
    public void customEvent(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- customEvent ...");
        UnityYodo1Analytics.onCustomEvent(eventId, errorLabel);
    }

    @Override
    public void customEventAppsflyer(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- customEventAppsflyer ...");
        UnityYodo1Analytics.onCustomEventAppsflyer(eventId, errorLabel);
    }

    @Override
    public void customEventSwrve(String eventId, String errorLabel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- customEventSwrve ...");
        UnityYodo1Analytics.onCustomEventSwrve(eventId, errorLabel);
    }

    @Override
    public void userUpdateSwrve(String attributesJsonString) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- userUpdateSwrve ...");
        UnityYodo1Analytics.onUserUpdateSwrve(attributesJsonString);
    }

    @Override
    public void onRechargeRequest(String orderId, String product, double virtualCoinAmount, String iapId, double currencyAmount, int paymentType) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onRechargeRequest ...");
        Yodo1Analytics.onChargeRequest(orderId, product, virtualCoinAmount, iapId, currencyAmount, paymentType);
    }

    @Override
    public void onRechargeSuccess(String orderId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onRechargeSuccess ...");
        Yodo1Analytics.onChargeSuccess(orderId);
    }

    @Override
    public void onRechargeFail(String orderId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onRechargeFail ...");
        Yodo1Analytics.onChargeFail(orderId);
    }

    @Override
    public void onPurchanseGamecoin(String goods, int number, double money) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onPurchanseGamecoin ...");
        Yodo1Analytics.onPurchase(goods, number, money);
    }

    @Override
    public void onUseItem(String item, int number, double money) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onUseItem ...");
        Yodo1Analytics.onUseItem(item, number, money);
    }

    @Override
    public void createRole(String roleName) {
        YLog.d("call Yodo1AnalyticsLocal createRole ...");
        Yodo1Analytics.createRole(roleName);
    }

    @Override
    public void onReward(double amount, int type, String useName) {
        YLog.d("call Yodo1AnalyticsLocal onReward ...");
        Yodo1Analytics.onReward(amount, type, useName);
    }

    @Override
    public void onGameReward(double virtualCoinAmount, int gameLevel, String originName) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onGameReward ...");
        Yodo1Analytics.onReward(virtualCoinAmount, gameLevel, originName);
    }

    @Override
    public void setPlayerLevel(int roleLevel) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- setPlayerLevel ...");
        Yodo1Analytics.setPlayerLevel(roleLevel);
    }

    @Override
    public void onValidateInAppPurchase(String productName, String price, String currencyAmount, String orderId, String iapId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onValidateInAppPurchase ...");
        Yodo1Analytics.onValidateInAppPurchase(productName, price, currencyAmount, orderId, iapId);
    }

    @Override
    public void validateInAppPurchase(String productName, String price, String currencyAmount, String orderId, String iapId) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onValidateInAppPurchase ...");
        UnityYodo1Analytics.onValidateInAppPurchase(productName, price, currencyAmount, orderId, iapId);
    }

    @Override
    public void gaCustomDimensions(JSONObject jsonObj) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- gaCustomDimensions ...null");
    }

    @Override
    public void setUserConsent(boolean canCollect) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- setUserConsent ...");
        Yodo1Analytics.setUserConsent(canCollect);
    }

    @Override
    public void setTagForUnderAgeOfConsent(boolean ageBoolean) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- setTagForUnderAgeOfConsent ...");
        Yodo1Analytics.setTagForUnderAgeOfConsent(ageBoolean);
    }

    @Override
    public void setDoNotSell(boolean doNotSell) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- setDoNotSell ...");
        Yodo1Analytics.setDoNotSell(doNotSell);
    }

    @Override
    public void onTrack(String event) {
        YLog.d("UnityYodo1AnalyticsLocal", " Unity call Android --- onTrack ...");
        UnityYodo1Analytics.onTrack(event);
    }

    @Override
    public void saveTrackWithEventNameIntValue(String eventName, String trackName, String trackValue) {
        UnityYodo1Analytics.saveTrackWithEventNameIntValue(eventName, trackName, trackValue);
    }

    @Override
    public void saveTrackWithEventName(String eventName, String trackName, String trackValue) {
        UnityYodo1Analytics.saveTrackWithEventName(eventName, trackName, trackValue);
    }

    @Override
    public void saveTrackWithEventNameFloatValue(String eventName, String trackName, String trackValue) {
        UnityYodo1Analytics.saveTrackWithEventNameFloatValue(eventName, trackName, trackValue);
    }

    @Override
    public void saveTrackWithEventNameDoubleValue(String eventName, String trackName, String trackValue) {
        UnityYodo1Analytics.saveTrackWithEventNameDoubleValue(eventName, trackName, trackValue);
    }

    @Override
    public void submitTrack(String event) {
        UnityYodo1Analytics.submitTrack(event);
    }

    @Override
    public void onRegisterSuperPropertyWithIntValue(String key, String value) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue(key, value);
    }

    @Override
    public void onRegisterSuperProperty(String key, String value) {
        UnityYodo1Analytics.onRegisterSuperProperty(key, value);
    }

    @Override
    public void onRegisterSuperPropertyWithFloatValue(String key, String value) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithFloatValue(key, value);
    }

    @Override
    public void onRegisterSuperPropertyWithDoubleValue(String key, String value) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithDoubleValue(key, value);
    }

    @Override
    public void onUnregisterSuperProperty(String key) {
        UnityYodo1Analytics.onUnregisterSuperProperty(key);
    }

    @Override
    public String onGetSuperProperty(String key) {
        return UnityYodo1Analytics.onGetSuperProperty(key);
    }

    @Override
    public String onGetSuperPropertys() {
        return UnityYodo1Analytics.onGetSuperPropertys();
    }

    @Override
    public void onClearSuperProperties() {
        UnityYodo1Analytics.onClearSuperProperties();
    }

    @Override
    public void onSetGACustomDimension01(String s) {
        UnityYodo1Analytics.onSetGACustomDimension01(s);
    }

    @Override
    public void onSetGACustomDimension02(String s) {
        UnityYodo1Analytics.onSetGACustomDimension02(s);
    }

    @Override
    public void onSetGACustomDimension03(String s) {
        UnityYodo1Analytics.onSetGACustomDimension03(s);
    }
}
