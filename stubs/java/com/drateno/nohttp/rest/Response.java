// Stand-in for NoHttp (repackaged as com.drateno.nohttp): an answer; it succeeded when the server
// answered 2xx.
package com.drateno.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    public Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() {
        return code;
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
