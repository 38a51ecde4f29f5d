/*
 * Two separate replies, each with an error code and message: one for remaining play time, one for
 * remaining spending.
 */
package com.drateno.android.sdk.callback;

/**
 * 服务器返回的玩家剩余资源：时间(秒)和额度(分)
 */
public interface Yodo1PlayerRemainingCallback {
	void onRemainingTimeResult(int errorCode, int remainingTime, String msg);

	void onRemainingCostResult(int errorCode, int remainingCost, String msg);
}
