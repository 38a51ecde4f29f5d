// Stand-in for NoHttp (repackaged as com.drateno.nohttp): an answer; it succeeded when the server
// answered 2xx.
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;

public class Response<T> {
    private final Request<T> request;
    private final int code;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public Response(Request<T> request, int code, Headers headers, T result, Exception exception) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public Request<T> request() {
        return request;
    }

    public int responseCode() {
        return code;
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isSucceed() {
        return exception == null && code >= 200 && code < 300;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
