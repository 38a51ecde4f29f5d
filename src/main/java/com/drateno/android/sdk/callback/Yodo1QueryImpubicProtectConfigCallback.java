/*
 * Reports the result of loading the play-time limit config, together with the kind of day today
 * is. TodayType pins each kind to a fixed int: Unknow 0, Holiday 1, Workday 2.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 * 防沉迷配置的查询结果
 */
public interface Yodo1QueryImpubicProtectConfigCallback {

	enum TodayType {
		Unknow(0), Holiday(1), Workday(2);

		private final int value;

		TodayType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	void onResult(Yodo1ResultCallback.ResultCode resultCode, TodayType todayType, Yodo1ImpubicProtectConfig config, String msg);
}
