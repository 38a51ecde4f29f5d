package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of {@link Yodo1HttpManage#get} and {@link Yodo1HttpManage#post}: a 2xx answer holding a
 * JSON object is a success; anything else (no answer, another status, another body) a failure.
 */
public abstract class HttpStringListener implements HttpListener<String> {

	/**
	 * The url is not kept.
	 */
	public HttpStringListener(String url) {
	}

	public abstract void onSuccess(int statusCode, String desc, JSONObject responseObject);

	public abstract void onFailure(int responseCode, String error);

	@Override
	public void onSucceed(int what, Response<String> response) {
		try {
			// The body is passed raw as desc and parsed as the object. A body that is not a JSON
			// object goes to onFailure instead.
			onSuccess(response.responseCode(), response.get(), new JSONObject(response.get()));
		} catch (JSONException e) {
			onFailure(response.responseCode(), "not a JSON answer: " + response.get());
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		Exception e = response.getException();
		// When there is an exception, its text is used in place of the body.
		onFailure(response.responseCode(), e != null ? String.valueOf(e) : response.get());
	}
}
