/*
 * Talks to the payment server. createOrder posts the order details as JSON and gets back an order
 * id. netSubmitLocalOrder resubmits an already-paid order by id and reports a QueryResult telling
 * the caller whether to retry. Both go through the shared HTTP manager's post, and the answer
 * arrives through the listener that the manager calls.
 */
package com.drateno.android.ops.payment;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * 支付服务器：下单、提交已付费订单
 */
public class PaymentHelper {

    private static final String TAG = "[PaymentHelper]";
    private static final String URL_HOST = "https://api.drateno.example";
    private static final String URL_CREATE = "/payment/order/create";
    private static final String URL_SUBMIT = "/payment/order/submit";
    private static final String JSON = "application/json";

    private static PaymentHelper instance;

    public static synchronized PaymentHelper getInstance() {
        if (instance == null) {
            instance = new PaymentHelper();
        }
        return instance;
    }

    private static String url(String path) {
        // A set "vendor.server.url" system property replaces the default host; the path is
        // appended either way.
        return System.getProperty("vendor.server.url", URL_HOST) + path;
    }

    /**
     * 服务器下单，成功时 msg 为订单号
     */
    public void createOrder(String gameAppkey, String channelCode, String productId, double price, String currency, String extra, final Yodo1OpsCallback callback) {
        String body;
        // JSONObject.put rejects NaN or infinite doubles, so such a price lands in the catch and
        // is reported as Failed with no request sent.
        try {
            body = new JSONObject().put("game_appkey", gameAppkey).put("channel_code", channelCode).put("product_id", productId)
                    .put("price", price).put("currency", currency).put("extra", extra).toString();
        } catch (Exception e) {
            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, String.valueOf(e));
            return;
        }
        String url = url(URL_CREATE);
        Yodo1HttpManage.getInstance().post(url, null, body, JSON, new HttpStringListener(url) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                String orderId = responseObject.optString("order_id");
                // Success needs both error_code 0 and a non-empty order_id. optString gives "" for
                // a missing id, so error_code 0 without an id fails. A reply with no error_code
                // reads as -1 and fails too.
                if (responseObject.optInt("error_code", -1) == 0 && orderId.length() > 0) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, orderId);
                } else {
                    // The message is the server's error text, or empty when the reply has none.
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseObject.optString("error"));
                }
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error);
            }
        });
    }

    /**
     * 提交一个已付费的订单（掉单补发）
     */
    public void netSubmitLocalOrder(final String orderId, final SyncPayResultListener listener) {
        String body;
        try {
            body = new JSONObject().put("order_id", orderId).toString();
        } catch (Exception e) {
            listener.callBack(QueryResult.STOP_LOOP_FAILED, null);
            return;
        }
        String url = url(URL_SUBMIT);
        Yodo1HttpManage.getInstance().post(url, null, body, JSON, new HttpStringListener(url) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                // Only error_code 0 counts as accepted, and the product id passed on is empty when
                // the reply lacks one. Any other code, or none, is a refusal that ends retrying.
                if (responseObject.optInt("error_code", -1) == 0) {
                    listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL, responseObject.optString("product_id"));
                } else {
                    YLog.d(TAG, "submit order " + orderId + " refused: " + responseObject.optString("error"));
                    listener.callBack(QueryResult.STOP_LOOP_FAILED, null);
                }
            }

            @Override
            public void onFailure(int responseCode, String error) {
                YLog.d(TAG, "submit order " + orderId + " failed: " + error);
                // Transport failures, non-2xx statuses and non-JSON replies give NET_ERROR, so the
                // order stays open for a later retry.
                listener.callBack(QueryResult.NET_ERROR, null);
            }
        });
    }
}
