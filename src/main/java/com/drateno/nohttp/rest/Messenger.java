package com.drateno.nohttp.rest;

import com.drateno.nohttp.HandlerDelivery;

/**
 * <p>Handling of {@link OnResponseListener}.</p>
 */
class Messenger<T> {

	private final int what;
	private final OnResponseListener<T> listener;

	private int command;
	private Response<T> response;

	/**
	 * Built only through prepare; one messenger carries one command and posts it to the listener.
	 */
	private Messenger(int what, OnResponseListener<T> listener) {
		this.what = what;
		this.listener = listener;
	}

	/**
	 * Get a instance of object.
     */
	static <T> Messenger<T> prepare(int what, OnResponseListener<T> listener) {
		return new Messenger<>(what, listener);
	}

	/**
	 * The command to start.
     */
	Messenger<T> start() {
		// Commands are -1 start, -2 response, -3 finish; post switches on these codes, so they
		// must stay in step.
		this.command = -1;
		return this;
	}

	/**
	 * The command is responded to.
     */
	Messenger<T> response(Response<T> response) {
		this.command = -2;
		this.response = response;
		return this;
	}

	/**
	 * The command to finish.
     */
	Messenger<T> finish() {
		this.command = -3;
		return this;
	}

	/**
	 * Send values to distribute events.
	 */
	void post() {
		// A null listener makes post a no-op, so callers need not check it.
		if (listener == null) return;

		HandlerDelivery.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the delivery handler; an unset command (0) matches no case and does
				// nothing.
				switch (command) {
					case -1:
						listener.onStart(what);
						break;
					case -2:
						// response must be set by response() before posting with -2, or this
						// dereferences null.
						if (response.isSucceed())
							listener.onSucceed(what, response);
						else
							listener.onFailed(what, response);
						break;
					case -3:
						listener.onFinish(what);
						break;
				}
			}
		});
	}
}
