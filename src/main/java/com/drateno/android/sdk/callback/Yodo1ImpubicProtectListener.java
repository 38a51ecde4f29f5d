/*
 * Timer events for the play-time limit: remaining-time updates and the end of allowed play.
 */
package com.drateno.android.sdk.callback;

/**
 * 防沉迷计时通知：剩余时间提醒和游戏时间耗尽
 */
public interface Yodo1ImpubicProtectListener {
	void onConsumePlaytime(long playedTime, long remainingTime);

	void onPlaytimeOver(int code, String errMsg, long playedTime);
}
