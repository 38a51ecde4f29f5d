/*
 * Static entry points that forward each call to the shared Yodo1ImpubicProtectHelper singleton,
 * keeping no state of their own. Two entry points run a helper init step before the real call:
 * indentifyUser calls the no-argument init, and createImpubicProtectSystem hands over the duration
 * before setup. Results come back through the supplied callbacks, except for getSystemType and
 * isGuestMode, which return directly.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 *
 * 防沉迷SDK相关接口开放
 */
public class Yodo1ImpubicProtect {

    public final static int ERROR_TIMEOVER_UPPER_LIMIT = 2101;
    public final static int ERROR_TIME_OVER_NOGAMES_HOURS = 3101;
    public final static int ERROR_TIMEOVER_GUEST_BAN = 2445;

    public final static int ERROR_TIMEOVER_GUEST = 2444;

    public final static int ERROR_PAYMENT_UPPER_LIMIT_TOTAL = 4211;
    public final static int ERROR_PAYMENT_UPPER_LIMIT_PER = 4311;
    public final static int ERROR_PAYMENT_BAN_GUEST = 4444;
    public final static int ERROR_PAYMENT_HOLD_BACK = 4411;

    /**
     * 初始化防沉迷系统
     */
    public static void init(String key) {
        Yodo1ImpubicProtectHelper.getInstance().init(key);
    }

    /**
     * 玩家统一身份信息
     */
    public static void indentifyUser(Activity activity, String pid, final Yodo1IndentifyUserCallback cb) {

        // Runs on every identification, so the helper's no-argument init precedes indentifyUser
        // each time, repeat calls included.
        Yodo1ImpubicProtectHelper.getInstance().init();

        Yodo1ImpubicProtectHelper.getInstance().indentifyUser(activity, pid, cb);
    }

    /**
     * 创建防沉迷系统的流程
     */
    public static void createImpubicProtectSystem(Activity activity, final int duration, final Yodo1ResultCallback cb) {

        // 初始化防沉迷的时间
        Yodo1ImpubicProtectHelper.getInstance().init(duration);

        // Comes after init(duration), so the duration given here reaches the helper before setup
        // begins.
        Yodo1ImpubicProtectHelper.getInstance().initImpubicProtectSystem(activity, cb);
    }

    /**
     * 开始防沉迷的相关计时系统
     */
    public static void startPlaytimeKeeper(Activity activity, Yodo1ImpubicProtectListener cb) {

        // The helper's startPlaytimeKeeper takes no arguments, so the listener has to be handed
        // over through setListener first.
        Yodo1ImpubicProtectHelper.getInstance().setListener(cb);

        Yodo1ImpubicProtectHelper.getInstance().startPlaytimeKeeper();
    }

    /**
     * 检测支付金额
     */
    public static void verifyPaymentAmount(ProductData productData, final Yodo1PaymentLimitCallback cb) {

        // Uses only the product's price; a null productData throws NullPointerException here
        // before the helper is reached.
        verifyPaymentAmount(productData.getProductPrice(), cb);
    }

    /**
     * 检测支付金额
     */
    public static void verifyPaymentAmount(double amount, final Yodo1PaymentLimitCallback cb) {

        // Both overloads end here, so the amount check is the same whether a price or a
        // ProductData is given.
        Yodo1ImpubicProtectHelper.getInstance().verifyPaymentAmount(amount, cb);
    }

    /**
     * 查询玩家今日可游戏时间
     */
    public static void queryPlayerRemainingTime(final Yodo1QueryPlayerRemainingCallback cb) {

        Yodo1ImpubicProtectHelper.getInstance().queryPlayerRemainingTime(cb);
    }

    /**
     * 查询玩家可支付的金额
     */
    public static void queryPlayerRemainingCost(final Yodo1QueryPlayerRemainingCallback cb) {

        Yodo1ImpubicProtectHelper.getInstance().queryPlayerRemainingCost(cb);
    }

    /**
     * 获取玩家的身份
     */
    public static Yodo1ImpubicProtectHelper.Indentify getSystemType() {

        // Answers synchronously, unlike the query methods above, which report through callbacks.
        return Yodo1ImpubicProtectHelper.getInstance().getIndentifySystemType();
    }

    /**
     * 设置本地防沉迷游戏时间间隔
     */
    public static void setPlaytimeNotifyTime(final long time) {

        Yodo1ImpubicProtectHelper.getInstance().setPlayTimerNotifyTime(time);
    }

    /**
     * 查询防沉迷系统的配置
     */
    public static void queryImpubicProtectConfig(Yodo1QueryImpubicProtectConfigCallback cb) {

        Yodo1ImpubicProtectHelper.getInstance().queryImpubicProtectInfo(cb);
    }

    /**
     * 判断是否为游客模式
     */
    public static boolean isGuestMode() {
        return Yodo1ImpubicProtectHelper.getInstance().isGuestMode();
    }
}
