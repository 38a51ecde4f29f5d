/*
 * Receives pay and purchase-query results from the pay helper and forwards them to Unity as JSON
 * strings. init registers the one shared instance as the helper's callback, so results reach Unity
 * only after it runs. The game object and method named by the two static fields receive the
 * message.
 */
package com.drateno.android.sdk.unity;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.entity.Yodo1PayInfo;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果发给 Unity：{resulType 2001, code, orderId, productId, payType}，code 0 失败 1 成功 2 取消 3 商品不存在；
 * 恢复 2002、校验 2003、订阅 2004：{resulType, code, data:[{productId, orderId}]}
 */
public class UnityYodo1Payment implements Yodo1PayHelper.Yodo1PayCallback {

    /**
     * Set by the game. Each message goes to this object and callbackName.
     */
    public static String gameObjcetName;
    public static String callbackName;

    private static UnityYodo1Payment instance;

    public static synchronized UnityYodo1Payment getInstance() {
        if (instance == null) {
            instance = new UnityYodo1Payment();
        }
        return instance;
    }

    /**
     * 支付结果交给 Unity
     */
    public static void init() {
        // Replaces whatever pay callback the helper had, so only Unity receives results after this
        // call.
        Yodo1PayHelper.getInstance().setPayCallback(getInstance());
    }

    /**
     * @param payType Unity 的支付类型：1 微信，2 支付宝，3 渠道，4 运营商
     */
    public static String convertPayResultToJsonStr(int code, Yodo1PayInfo payInfo, String orderId, int payType) {
        JSONObject json = new JSONObject();
        try {
            // The key is spelled "resulType" in every message, and the Unity side reads that
            // spelling.
            json.put("resulType", Yodo1PayHelper.RESULT_TYPE_PAY);
            json.put("code", code);
            // org.json's put with a null value removes the key, so a null orderId leaves "orderId"
            // out of the message.
            json.put("orderId", orderId);
            // A null payInfo sends an empty productId instead of failing.
            json.put("productId", payInfo == null ? "" : payInfo.getProductId());
            json.put("payType", payType);
        } catch (JSONException e) {
            // If a put fails, the JSON built so far is still returned and sent.
            YLog.e("UnityYodo1Payment", e);
        }
        return json.toString();
    }

    /**
     * Maps SDK pay types to Unity's numbers. For example, wechat becomes 1 and carriers becomes 4,
     * while any type not listed becomes 3.
     */
    private static int unityPayType(PayType payType) {
        switch (payType) {
            case wechat:
                return 1;
            case alipay:
                return 2;
            case carriers:
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public void onPayResult(int code, Yodo1PayInfo payInfo, String orderId, PayType payType) {
        UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertPayResultToJsonStr(code, payInfo, orderId, unityPayType(payType)));
    }

    @Override
    public void onQueryResult(int resultType, int code, JSONArray purchases) {
        JSONObject json = new JSONObject();
        try {
            json.put("resulType", resultType);
            json.put("code", code);
            json.put("data", purchases);
        } catch (JSONException e) {
            YLog.e("UnityYodo1Payment", e);
        }
        UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, json.toString());
    }
}
