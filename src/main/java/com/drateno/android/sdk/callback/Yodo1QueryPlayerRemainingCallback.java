/*
 * One callback for either remaining query: a code, a numeric result and text.
 */
package com.drateno.android.sdk.callback;

/**
 * 剩余游戏时间(秒)或剩余可支付金额(元)的查询结果
 */
public interface Yodo1QueryPlayerRemainingCallback {
	void onResult(int code, double result, String content);
}
