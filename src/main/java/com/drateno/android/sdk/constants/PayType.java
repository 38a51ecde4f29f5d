/*
 * Payment channel of a pay request; Yodo1PayHelper.pay goes ahead only with channel.
 */
package com.drateno.android.sdk.constants;

/**
 * 支付渠道
 */
public enum PayType {
    channel, wechat, alipay, carriers
}
