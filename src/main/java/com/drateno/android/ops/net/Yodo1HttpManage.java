/*
 * Keeps one NoHttp request queue shared by all callers; get and post build string requests and
 * pass them to connect, which adds them to the queue and forwards each result to the caller's
 * listener. The queue is created on first use and dropped by onDestroy, so requests work before
 * initHttp and after onDestroy.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;

import java.util.Map;

/**
 * The one HTTP manager of the SDK, over NoHttp. Works without initHttp; onDestroy lets the requests
 * under way finish and the next request opens a new queue.
 */
public class Yodo1HttpManage {

	private static final String TAG = "[Yodo1HttpManage]";
	private static Yodo1HttpManage instance;

	/**
	 * Null until first use and again after onDestroy; only queue() and onDestroy touch it, both
	 * under the instance lock.
	 */
	private RequestQueue queue;

	public static synchronized Yodo1HttpManage getInstance() {
		if (instance == null) {
			instance = new Yodo1HttpManage();
		}
		return instance;
	}

	public void initHttp(Context context) {
		queue();
	}

	private synchronized RequestQueue queue() {
		if (queue == null) {
			queue = NoHttp.newRequestQueue();
		}
		return queue;
	}

	/**
	 * Sends the request; the listener hears on the main thread.
	 */
	public <T> void connect(int what, final Request<T> request, final HttpListener<T> listener, boolean canCancel) {
		// The what code reaches the listener unchanged; get and post always pass 0. The onStart
		// and onFinish events are ignored.
		queue().add(what, request, new OnResponseListener<T>() {
			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<T> response) {
				listener.onSucceed(what, response);
			}

			@Override
			public void onFailed(int what, Response<T> response) {
				// Logs the URL and status before passing the failure on.
				YLog.d(TAG, "request failed: " + request.url() + " code: " + response.responseCode());
				listener.onFailed(what, response);
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}

	public void get(String url, Map<String, String> headers, Map<String, String> params, HttpStringListener listener) {
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		addHeaders(request, headers);
		// Each entry becomes a request parameter; null params sends none.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				request.add(e.getKey(), e.getValue());
			}
		}
		connect(0, request, listener, false);
	}

	public void post(String url, Map<String, String> headers, String body, String contentType, HttpStringListener listener) {
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
		addHeaders(request, headers);
		// The body string is sent as given, under the given content type.
		request.setDefineRequestBody(body, contentType);
		connect(0, request, listener, false);
	}

	private static void addHeaders(Request<String> request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.addHeader(e.getKey(), e.getValue());
			}
		}
	}

	public synchronized void onDestroy() {
		// Stops the current queue and clears the field, so the next request creates a fresh queue
		// through queue().
		if (queue != null) {
			queue.stop();
			queue = null;
		}
	}
}
