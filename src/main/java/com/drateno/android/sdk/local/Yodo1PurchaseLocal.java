/*
 * Deprecated static entry points for in-app purchase that delegate to the shared Yodo1PayHelper.
 * pay and discountPay share a one-second throttle and wrap the single PayType in a list before
 * calling helper.pay, while the subscription, restore and verify calls pass straight through.
 */
package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.YLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Yodo1PurchaseLocal {

    private static final Yodo1PayHelper helper = Yodo1PayHelper.getInstance();

    /**
     * Minimum gap in milliseconds between two accepted pay or discountPay calls.
     */
    private static final long CALLTAME_MAX = 1000;


    /**
     * Time of the last accepted pay or discountPay call; starting at 0 lets the first call
     * through. It is static and shared, so a pay call also blocks a discountPay call made within
     * the window.
     */
    private static long callTime = 0;

    /**
     * 支付，每1秒调用一次
     *
     * @param activity
     * @param productId   String 商品ID标识
     * @param payType     PayType 支付渠道
     * @param gameExtra   String 游戏透传参数 一般用来传递大区服务器标识及玩家ID标识<br/>
     *                    例如： 服务器ID1##玩家ID1
     */
    @Deprecated
    public static void pay(Activity activity, String productId, PayType payType, String gameExtra) {
        // A call within CALLTAME_MAX of the last accepted one returns silently with no callback;
        // e.g. accepted at 5000 ms, a call at 5600 is dropped and one at 6000 passes, since 6000 -
        // 5000 is not below 1000.
        if (System.currentTimeMillis() - callTime < CALLTAME_MAX) {
            return;
        } else {
            callTime = System.currentTimeMillis();
        }
        YLog.d("call Yodo1PurchaseLocal pay ...");
        try {
            // The built ProductData is discarded; a missing product is only printed and the
            // purchase still goes to helper.pay.
            ProductData.build(productId);
        } catch (ProductNotFindException e) {
            e.printStackTrace();
        }

        List<PayType> payTypes = new ArrayList<PayType>();
        payTypes.add(payType);
        // Discount 0 marks an undiscounted purchase, the same value discountPay treats as no
        // discount.
        helper.pay(activity, payTypes, productId, 0, gameExtra);
    }

    /**
     * 支付，每1秒调用一次
     *
     * @param activity
     * @param productId       String 商品ID标识
     * @param discount        double 商品折扣 可根据玩家的VIP等级或其他游戏逻辑情况进行商品折扣，值为小于1.0的小数，
     *                        例如1.0（无折扣）、0.9（九折）等
     * @param payType         PayType 支付渠道
     * @param gameExtra       String 游戏透传参数 一般用来传递大区服务器标识及玩家ID标识<br/>
     *                        例如： 服务器ID1##玩家ID1
     */
    @Deprecated
    public static void discountPay(Activity activity, String productId, double discount, PayType payType, String gameExtra) {
        if (System.currentTimeMillis() - callTime < CALLTAME_MAX) {
            return;
        } else {
            callTime = System.currentTimeMillis();
        }
        YLog.d("call Yodo1PurchaseLocal discountPay ...");
        try {
            ProductData productData = ProductData.build(productId);
            // A discount of 0 leaves the price untouched; any other value, including one above 1,
            // multiplies it.
            if (discount != 0) {
                double productPrice = productData.getProductPrice();

                // The product is turned into a String first so BigDecimal parses the short decimal
                // text rather than the exact binary double; e.g. 9.99 × 0.9 gives about 8.991,
                // rounded half up to 8.99.
                BigDecimal feeBigDecimal = new BigDecimal(productPrice * discount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
                productData.setProductPrice(feeBigDecimal.doubleValue());
                YLog.d("call Yodo1PurchaseLocal pay 商品原来价格： " + productPrice);
                YLog.d("call Yodo1PurchaseLocal pay 商品折扣后价格： " + feeBigDecimal.doubleValue());
            }

        } catch (ProductNotFindException e) {
            e.printStackTrace();
        }

        List<PayType> payTypes = new ArrayList<PayType>();
        payTypes.add(payType);
        // helper.pay receives the raw discount factor, not the rounded price.
        helper.pay(activity, payTypes, productId, discount, gameExtra);
    }

    /**
     * 查看用户订阅和用户续费
     *
     * @param activity
     */
    @Deprecated
    public static void querySubscriptions(Activity activity) {
        YLog.d("call Yodo1PurchaseLocal querySubscriptions ...");
        helper.querySubscriptions(activity);
    }

    /**
     * 订单恢复
     *
     * @param activity
     */
    @Deprecated
    public static boolean restoreProduct(Activity activity) {
        YLog.d("call Yodo1PurchaseLocal restoreProduct ...");
        // The helper's boolean is returned unchanged.
        return helper.restorePurchase(activity);
    }

    /**
     * IAP 凭证校验
     *
     * @param activity
     */
    @Deprecated
    public static void inAppVerify(Activity activity) {
        YLog.d("call Yodo1PurchaseLocal inAppVerify ...");
        helper.inAppVerify(activity);
    }

}
