/*
 * Result of checking a player's identity, with the Indentify value from Yodo1ImpubicProtectHelper,
 * an error code and the player's age.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 * 玩家身份验证结果
 */
public interface Yodo1IndentifyUserCallback {
	void onResult(Yodo1ResultCallback.ResultCode resultCode, Yodo1ImpubicProtectHelper.Indentify indentify, int errorCode, int age);
}
