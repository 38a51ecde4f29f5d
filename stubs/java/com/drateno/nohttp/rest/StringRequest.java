// Stand-in for NoHttp (repackaged as com.drateno.nohttp): a request answered as text.
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(Headers headers, byte[] bodyBytes) {
        // Always decodes as UTF-8 here, while NoHttp takes the charset from Content-Type.
        return new String(bodyBytes, StandardCharsets.UTF_8);
    }
}
