package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

/**
 * Answer of a request sent through {@link Yodo1HttpManage#connect}; called on the main thread.
 */
public interface HttpListener<T> {

	/**
	 * what is the id given to connect. The response carries the status code and the body.
	 */
	void onSucceed(int what, Response<T> response);

	void onFailed(int what, Response<T> response);
}
