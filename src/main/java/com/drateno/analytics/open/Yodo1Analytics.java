package com.drateno.analytics.open;

import com.drateno.android.dmp.Yodo1AnalyticsManager;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's analytics calls (missions, charges, items, rewards, privacy), handed to every
 * analytics plug-in through {@link Yodo1AnalyticsManager}.
 */
public class Yodo1Analytics {
    private static final String TAG = "[Yodo1Analytics] ";
    /**
     * Created by the first privacy setter, so it stays null, and applyPrivacy sends nothing, until
     * the game makes a choice.
     */
    private static Yodo1Privacy privacy;

    public static void onMissionBegion(String missionId) {
        Yodo1AnalyticsManager.getInstance().missionBegin(missionId);
    }

    public static void onMissionCompleted(String missionId) {
        Yodo1AnalyticsManager.getInstance().missionCompleted(missionId);
    }

    public static void onMissionFailed(String missionId, String cause) {
        Yodo1AnalyticsManager.getInstance().missionFailed(missionId, cause);
    }

    /**
     * A charge begins; kept by order id until {@link #onChargeSuccess} or {@link #onChargeFail}.
     *
     * @param orderId      the order id
     * @param productName  the product's name
     * @param coin         the virtual coins the charge buys
     * @param currencyType the currency of the price (e.g. "USD")
     * @param productPrice the price, in that currency
     * @param payChannel   the payment type (1, 2, 4 or other)
     */
    public static void onChargeRequest(String orderId, String productName, double coin, String currencyType,
                                       double productPrice, int payChannel) {
        // JSONObject.put rejects a NaN or infinite double, so a charge with such a price or coin
        // count is logged and not sent at all.
        JSONObject order = new JSONObject();
        try {
            order.put("orderId", orderId);
            order.put("productName", productName);
            order.put("productPrice", productPrice);
            order.put("currencyType", currencyType);
            order.put("coin", coin);
            order.put("payChannel", payChannel);
        } catch (JSONException e) {
            YLog.e(TAG + "onChargeRequest: " + e.getMessage());
            return;
        }
        // Sent only when every field went in.
        Yodo1AnalyticsManager.getInstance().onChargeRequest(order);
    }

    public static void onChargeSuccess(String orderId) {
        Yodo1AnalyticsManager.getInstance().onChargeSuccess(orderId);
    }

    public static void onChargeFail(String orderId) {
        Yodo1AnalyticsManager.getInstance().onChargeFail(orderId);
    }

    public static void onPurchase(String item, int number, double priceInCoins) {
        Yodo1AnalyticsManager.getInstance().onPurchanse(item, number, priceInCoins);
    }

    public static void onUseItem(String item, int number, double priceInCoins) {
        Yodo1AnalyticsManager.getInstance().onUse(item, number, priceInCoins);
    }

    public static void createRole(String roleName) {
        Yodo1AnalyticsManager.getInstance().createRole(roleName);
    }

    public static void onReward(double coinAmount, int source, String item) {
        Yodo1AnalyticsManager.getInstance().onReward(coinAmount, source, item);
    }

    public static void setPlayerLevel(int level) {
        Yodo1AnalyticsManager.getInstance().setPlayerLevel(level);
    }

    /**
     * A store purchase to check: (public key, signature, purchase data JSON, price, currency).
     */
    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData,
                                               String price, String currency) {
        Yodo1AnalyticsManager.getInstance().validateInAppPurchase(publicKey, signature, purchaseData, price, currency, null);
    }

    public static void setUserConsent(boolean consent) {
        // Each setter changes the object and sends it at once if the analytics already have a
        // context; before that, initSDK sends it.
        privacy().setHasUserConsent(consent);
        applyPrivacy();
    }

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        privacy().setAgeRestrictedUser(underAge);
        applyPrivacy();
    }

    public static void setDoNotSell(boolean doNotSell) {
        privacy().setDoNotSell(doNotSell);
        applyPrivacy();
    }

    /**
     * synchronized so two first setters on different threads share one object.
     */
    private static synchronized Yodo1Privacy privacy() {
        if (privacy == null) {
            privacy = new Yodo1Privacy();
        }
        return privacy;
    }

    /**
     * Hands the privacy settings the game made to the plug-ins, once the analytics have a context
     * (settings made earlier are handed on at init).
     */
    public static void applyPrivacy() {
        // Nothing is sent while no choice was made or before init gives the manager a context.
        if (privacy != null && Yodo1AnalyticsManager.getContext() != null) {
            Yodo1AnalyticsManager.getInstance().setPrivacy(privacy);
        }
    }
}
