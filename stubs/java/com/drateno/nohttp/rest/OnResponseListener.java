// Stand-in for NoHttp (repackaged as com.drateno.nohttp): the answer listener, called on the main thread.
package com.drateno.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
