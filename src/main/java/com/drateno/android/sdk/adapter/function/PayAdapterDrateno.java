package com.drateno.android.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.function.PayAdapterBase;

/**
 * Payment settings for the Drateno channel. It needs no login before paying and does no missed-order
 * query.
 */
public class PayAdapterDrateno extends PayAdapterBase {
	
	//是否须要登录再付费
	//如果渠道SDK付费接口须要登录调用，则须要先登录，返回true，再支付，可在这里写支付前登录的方法需要
	@Override
	public boolean needLogin(Activity activity) {
		return false;
	}
	
	//是否须要查询未完成的订单, 如果需要做掉单，可以查询订单来补送道具
	@Override
	public boolean needQueryOrder(Activity activity) {
		return false;
	}
	
}
