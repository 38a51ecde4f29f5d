/*
 * Runs in-app purchases and hands the lifecycle to the channel's basic adapter. pay() copies the
 * product from ProductData, applies the discount and requires the channel pay type and a
 * PayAdapterGooglePlay. It then creates a server order through PaymentHelper and starts the
 * channel payment; once paid, it submits the order and reports its amount to
 * Yodo1ImpubicProtectHelper. Results go to the one Yodo1PayCallback set by setPayCallback. A
 * submit that fails on the network queues the order in Yodo1Builder and starts
 * Yodo1PaymentService, which the first onCreate also starts when missed orders are stored or
 * queued. Purchase queries answer synchronously from the pay adapter.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.Yodo1PaymentService;
import com.drateno.android.sdk.adapter.Yodo1AdapterUtils;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.entity.Yodo1PayInfo;
import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.sdk.pay.PayAdapterGooglePlay;

import org.json.JSONArray;

import java.math.BigDecimal;
import java.util.List;

/**
 * 支付：下单、渠道支付、恢复、校验、订阅查询，掉单补发；并把生命周期交给渠道的基础适配器
 */
public class Yodo1PayHelper {

    private static final String TAG = "[Yodo1PayHelper]";

    /**
     * Result codes for onPayResult: failed and success take the values of Yodo1ResultCallback's
     * codes, and 3 is sent only when the product file has no such ID.
     */
    public static final int PAY_FAILED = Yodo1ResultCallback.ResultCode.Failed.value();
    public static final int PAY_SUCCESS = Yodo1ResultCallback.ResultCode.Success.value();
    public static final int PAY_PRODUCT_NOT_FOUND = 3;

    /**
     * Tag each onQueryResult answer with the request behind it: restore, verification and
     * subscriptions each send their own value.
     */
    public static final int RESULT_TYPE_PAY = 2001;
    public static final int RESULT_TYPE_RESTORE = 2002;
    public static final int RESULT_TYPE_VERIFY = 2003;
    public static final int RESULT_TYPE_SUBSCRIPTIONS = 2004;

    /**
     * 支付结果（UnityYodo1Payment.init 设置）
     */
    public interface Yodo1PayCallback {
        /**
         * orderId is the server order ID once an order was created, and "" when none was.
         */
        void onPayResult(int code, Yodo1PayInfo payInfo, String orderId, PayType payType);

        /**
         * purchases is what the pay adapter returned, or an empty array when there is no adapter.
         */
        void onQueryResult(int resultType, int code, JSONArray purchases);
    }

    private static Yodo1PayHelper instance;

    /**
     * One callback for all results; a later setPayCallback replaces it, and while it is null
     * results are only logged.
     */
    private Yodo1PayCallback payCallback;
    /**
     * Makes the missed-order check run only on the first onCreate of this helper's life.
     */
    private boolean missOrdersChecked;

    private Yodo1PayHelper() {
    }

    public static Yodo1PayHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1PayHelper();
        }
        return instance;
    }

    public void setPayCallback(Yodo1PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Null without a channel adapter, in which case each lifecycle method does nothing.
     */
    private static BasicAdapterBase basicAdapter() {
        ChannelAdapterBase channelAdapter = Yodo1AdapterUtils.getChannelAdapter();
        return channelAdapter == null ? null : channelAdapter.getBasicAdapter();
    }

    private static PayAdapterGooglePlay payAdapter() {
        ChannelAdapterBase channelAdapter = Yodo1AdapterUtils.getChannelAdapter();
        if (channelAdapter != null && channelAdapter.getPayAdapter() instanceof PayAdapterGooglePlay) {
            // Only a PayAdapterGooglePlay counts; any other pay adapter type is treated as none.
            return (PayAdapterGooglePlay) channelAdapter.getPayAdapter();
        }
        return null;
    }

    private void answer(int code, Yodo1PayInfo payInfo, String orderId, PayType payType) {
        // Logged before the callback, so a result with no callback set is still visible in the
        // log.
        YLog.d(TAG, "pay result: " + code + ", orderId: " + orderId + ", " + payInfo);
        if (payCallback != null) {
            payCallback.onPayResult(code, payInfo, orderId, payType);
        }
    }

    private void answerQuery(int resultType, int code, JSONArray purchases) {
        if (payCallback != null) {
            payCallback.onQueryResult(resultType, code, purchases);
        }
    }

    /**
     * @param discount 折扣，0 为不打折
     */
    public void pay(final Activity activity, List<PayType> payTypes, String productId, double discount, String extra) {
        // Only the first entry is used; null or an empty list means the channel's own payment.
        final PayType payType = payTypes == null || payTypes.isEmpty() ? PayType.channel : payTypes.get(0);
        final Yodo1PayInfo payInfo = new Yodo1PayInfo();
        payInfo.setProductId(productId);
        payInfo.setExtra(extra);
        final ProductData product;
        try {
            product = ProductData.build(productId);
        } catch (ProductNotFindException e) {
            YLog.e(TAG, e.getMessage());
            // No order exists yet, so the order ID is "".
            answer(PAY_PRODUCT_NOT_FOUND, payInfo, "", payType);
            return;
        }
        double price = product.getProductPrice();
        // The discount is a multiplier; 0 or below keeps the file's price.
        if (discount > 0) {
            // The product is turned into decimal text and then rounded half up to cents. Example:
            // 9.99 with discount 0.5 gives 4.995, which rounds to 5.0; 10.0 with 0.75 gives 7.5.
            price = new BigDecimal(price * discount + "").setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        payInfo.setProductName(product.getProductName());
        payInfo.setProductDescription(product.getProductDesc());
        payInfo.setProductPrice(price);
        payInfo.setRepeated(product.isRepeated());
        // The fid from the product file, which is the product ID when the file gives none.
        payInfo.getYodo1Fee().setChannelFid(product.getFid());

        final PayAdapterGooglePlay payAdapter = payAdapter();
        // A non-channel pay type fails here even when an adapter exists; the product details are
        // already on payInfo for the callback.
        if (payType != PayType.channel || payAdapter == null) {
            YLog.e(TAG, "no pay adapter for " + payType + " in channel " + Yodo1Builder.getInstance().getChannelCode());
            answer(PAY_FAILED, payInfo, "", payType);
            return;
        }
        // The server order comes first; on success its message is used as the order ID from here
        // on, both in the pay result and in submitOrder.
        PaymentHelper.getInstance().createOrder(Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getChannelCode(),
                productId, price, product.getCurrency(), extra, new Yodo1OpsCallback() {
                    @Override
                    public void onResult(Yodo1OpsCallback.ResultCode resultCode, final String msg) {
                        // Failing to create the order ends the purchase before the channel payment
                        // starts.
                        if (resultCode != Yodo1OpsCallback.ResultCode.Success) {
                            YLog.e(TAG, "createOrder failed: " + msg);
                            answer(PAY_FAILED, payInfo, "", payType);
                            return;
                        }
                        // The channel is sent the fid and the repeatable flag, not the product ID.
                        payAdapter.pay(activity, product.getFid(), product.isRepeated(), new PayAdapterGooglePlay.PayListener() {
                            @Override
                            public void onResult(Yodo1ResultCallback.ResultCode code, String channelOrderId, String error) {
                                YLog.d(TAG, "channel pay: " + code + " channelOrderId: " + channelOrderId + " " + error);
                                // Every channel outcome is reported, success or not, before the
                                // order is submitted.
                                answer(code.value(), payInfo, msg, payType);
                                if (code == Yodo1ResultCallback.ResultCode.Success) {
                                    // Only a paid order is submitted and counted toward the
                                    // player's payment amount.
                                    submitOrder(activity, msg);
                                    // 防沉迷：已付费订单计入玩家的支付额度
                                    Yodo1ImpubicProtectHelper.getInstance().synchronizedPaymentAmount(msg, payInfo.getProductPrice(), null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 提交已付费订单；网络失败时放入掉单队列，由 Yodo1PaymentService 补发
     */
    public void submitOrder(final Context context, final String orderId) {
        // The application context is kept so the service can still be started after the activity
        // is gone.
        final Context app = context.getApplicationContext();
        PaymentHelper.getInstance().netSubmitLocalOrder(orderId, new SyncPayResultListener() {
            @Override
            public void callBack(QueryResult result, String productId) {
                YLog.d(TAG, "submit order " + orderId + ": " + result);
                // Only a network error queues the order; any other result is just logged.
                if (result == QueryResult.NET_ERROR) {
                    // The queue lives in memory and is shared through Yodo1Builder; the same order
                    // offered twice appears twice.
                    Yodo1Builder.getInstance().getLocalMissOrders().offer(orderId);
                    startPaymentService(app);
                }
            }
        });
    }

    private static void startPaymentService(Context context) {
        // An explicit intent for Yodo1PaymentService, which must be declared in the manifest for
        // the start to work.
        context.startService(new Intent(context, Yodo1PaymentService.class));
    }

    public boolean restorePurchase(Activity activity) {
        // False when no pay adapter exists; either way the answer has already gone to
        // onQueryResult.
        return query(activity, RESULT_TYPE_RESTORE, false);
    }

    public void inAppVerify(Activity activity) {
        query(activity, RESULT_TYPE_VERIFY, false);
    }

    public void querySubscriptions(Activity activity) {
        query(activity, RESULT_TYPE_SUBSCRIPTIONS, true);
    }

    /**
     * Purchases are read synchronously on the caller's thread and answered before this returns;
     * subs is true only for the subscription query.
     */
    private boolean query(Activity activity, int resultType, boolean subs) {
        PayAdapterGooglePlay payAdapter = payAdapter();
        if (payAdapter == null) {
            answerQuery(resultType, PAY_FAILED, new JSONArray());
            return false;
        }
        answerQuery(resultType, PAY_SUCCESS, payAdapter.queryPurchases(activity, subs));
        return true;
    }

    // 闪屏：渠道的闪屏回调由 Yodo1SplashActivity 自己调用
    public void onSplashCreate(Activity activity) {
    }

    public void onSplashStart(Activity activity) {
    }

    public void onSplashResume(Activity activity) {
    }

    public void onSplashPause(Activity activity) {
    }

    public void onSplashStop(Activity activity) {
    }

    public void onSplashDestroy(Activity activity) {
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
    }

    public void onSplashRestart(Activity activity) {
    }

    public void onSplashActvityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    // 应用与 Activity 生命周期：交给渠道基础适配器（两套方法名各调一次，适配器只覆写其中一套）
    public void onApplicationAttach(Application application, Context context) {
        // Looked up on each event; without a channel adapter the event is dropped.
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onApplicationAttach(application, context);
            basic.attachBaseContextApplication(application, context);
        }
    }

    public void onCreateApplication(Application application) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onApplicationCreate(application);
            basic.onCreateApplication(application);
        }
    }

    public void onLowMemoryApplication(Application application) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onApplicationLowMemory(application);
            basic.onLowMemoryApplication(application);
        }
    }

    public void onTrimMemoryApplication(Application application, int level) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onApplicationTrimMemory(application, level);
            basic.onTrimMemoryApplication(application, level);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onApplicationConfigurationChanged(application, newConfig);
            basic.onConfigurationChanged(application, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityCreate(activity);
            basic.onCreate(activity);
        }
        // 上次退出时留下的掉单
        if (!missOrdersChecked) {
            // Set first, so this check runs once even when nothing was missing.
            missOrdersChecked = true;
            // A non-empty value stored under "pay_order_miss", or a non-empty in-memory queue,
            // starts the payment service.
            if (!TextUtils.isEmpty(Yodo1SharedPreferences.getString(activity, "pay_order_miss"))
                    || !Yodo1Builder.getInstance().getLocalMissOrders().isEmpty()) {
                startPaymentService(activity.getApplicationContext());
            }
        }
    }

    public void onStart(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityStart(activity);
            basic.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityResume(activity);
            basic.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityPause(activity);
            basic.onPause(activity);
        }
    }

    public void onRestart(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityRestart(activity);
            basic.onRestart(activity);
        }
    }

    public void onStop(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityStop(activity);
            basic.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityDestroy(activity);
            basic.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            // Activity results go out under one method name only.
            basic.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityNewIntent(activity, intent);
            basic.onNewIntent(activity, intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            basic.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            basic.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed(Activity activity) {
        BasicAdapterBase basic = basicAdapter();
        if (basic != null) {
            // Back presses also use a single method name.
            basic.onActivityBackPressed(activity);
        }
    }
}
