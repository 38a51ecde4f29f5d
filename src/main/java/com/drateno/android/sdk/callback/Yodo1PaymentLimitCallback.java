/*
 * Answers whether a payment amount is allowed, as a code and message.
 */
package com.drateno.android.sdk.callback;

/**
 * 支付金额验证结果
 */
public interface Yodo1PaymentLimitCallback {
	void onResult(int code, String errMsg);
}
