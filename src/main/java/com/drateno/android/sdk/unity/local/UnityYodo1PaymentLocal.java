/*
 * Bridges Unity payment calls to Yodo1PurchaseLocal. Each entry point first records the Unity
 * object and method that should receive replies in UnityYodo1Payment's shared static fields. It
 * then forwards to the matching purchase, restore, verify or subscription call on the current
 * activity. The two purchase overloads first turn Unity's integer payment type into a PayType. If
 * the forwarding call throws, they report the failure straight back to Unity as a JSON result.
 */
package com.drateno.android.sdk.unity.local;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.local.Yodo1PurchaseLocal;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.kit.YLog;

/**
 * 支付相关
 */
public class UnityYodo1PaymentLocal {

    /**
     * The reply target is stored before the activity check, so it is updated even when no activity
     * exists and the method then returns without sending anything to Unity.
     */
    public static void purchase(String productId, int type, String customInfo, String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android Local --- purchase ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        if (UnityYodo1SDK.getActivity() == null) return;
        try {
            PayType payType = PayType.channel;
            // Maps 1 to wechat, 2 to alipay, 3 to channel and 4 to carriers; any other value, such
            // as 0 or 7, keeps the channel default.
            switch (type) {
                case 1:
                    payType = PayType.wechat;
                    break;
                case 2:
                    payType = PayType.alipay;
                    break;
                case 3:
                    payType = PayType.channel;
                    break;
                case 4:
                    payType = PayType.carriers;
                    break;
            }

            Yodo1PurchaseLocal.pay(UnityYodo1SDK.getActivity(), productId, payType, customInfo);
        } catch (Exception e) {
            e.printStackTrace();
            UnityYodo1Payment.getInstance();
            // The failure reply carries code 0 and the raw type number as Unity passed it, not the
            // mapped PayType.
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", type));
        }
    }

    /**
     * Same flow as the plain purchase, but the discount and the order string are handed to
     * discountPay; the type mapping and the failure reply are the same.
     */
    public static void purchase(String productId, double discount, int type, String order, String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android Local --- discountPurchase ..." + discount);
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        if (UnityYodo1SDK.getActivity() == null) return;
        try {
            PayType payType = PayType.channel;
            switch (type) {
                case 1:
                    payType = PayType.wechat;
                    break;
                case 2:
                    payType = PayType.alipay;
                    break;
                case 3:
                    payType = PayType.channel;
                    break;
                case 4:
                    payType = PayType.carriers;
                    break;
            }
            Yodo1PurchaseLocal.discountPay(UnityYodo1SDK.getActivity(), productId,discount, payType, order);
        } catch (Exception e) {
            e.printStackTrace();
            UnityYodo1Payment.getInstance();
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", type));
        }
    }

    /**
     * Like the verify and subscription calls below, this has no try/catch and no failure reply:
     * with no activity it only updates the reply target and returns.
     */
    public static void restorePurchases(String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- restorePurchases ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1PurchaseLocal.restoreProduct(UnityYodo1SDK.getActivity());
    }

    public static void verifyPurchases(String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- verifyPurchases ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1PurchaseLocal.inAppVerify(UnityYodo1SDK.getActivity());
    }

    public static void querySubscriptions(String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- querySubscriptions ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1PurchaseLocal.querySubscriptions(UnityYodo1SDK.getActivity());
    }

}
