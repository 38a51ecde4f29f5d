/*
 * Outcome of submitting a paid order, telling callers whether to retry.
 */
package com.drateno.android.ops.payment;

/**
 * 订单同步结果：NET_ERROR 稍后重试；STOP_LOOP_* 不再重试
 */
public enum QueryResult {
    NET_ERROR, STOP_LOOP_SUCCESSFUL, STOP_LOOP_FAILED
}
