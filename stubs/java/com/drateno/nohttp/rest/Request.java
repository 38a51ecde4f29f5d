// Stand-in for NoHttp (repackaged as com.drateno.nohttp): a request whose answer is parsed to Result.
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

public abstract class Request<Result> extends ProtocolRequest<Request<Result>, Result> {
    public Request(String url, RequestMethod method) {
        super(url, method);
    }
}
