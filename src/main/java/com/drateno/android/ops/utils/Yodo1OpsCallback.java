package com.drateno.android.ops.utils;

/**
 * The answer of a call to the SDK's servers: the result and the server's message (or an error).
 */
public interface Yodo1OpsCallback {

	enum ResultCode {
		Success, Failed
	}

	/**
	 * msg is the server's answer on Success and the error text on Failed.
	 */
	void onResult(ResultCode resultCode, String msg);
}
