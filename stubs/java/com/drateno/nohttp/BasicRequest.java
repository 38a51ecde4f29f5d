// Stand-in for NoHttp (repackaged as com.drateno.nohttp): what a request carries (URL, method,
// headers, query parameters or a body of its own).
package com.drateno.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters reach only a GET's query string; a POST sends just the setDefineRequestBody body and
 * drops them, unlike NoHttp, which writes them as a form body.
 */
@SuppressWarnings("unchecked")
public abstract class BasicRequest<T extends BasicRequest> {
    private final String url;
    private final RequestMethod method;
    private final Headers headers = new Headers();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String body;
    private String contentType;

    public BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** The URL; for GET with the parameters as query string. */
    public String url() {
        if (method != RequestMethod.GET || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encodedParams();
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T addHeader(String name, String value) {
        headers.set(name, value);
        return (T) this;
    }

    public T add(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    public T setDefineRequestBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
        return (T) this;
    }

    /** The body sent with POST. */
    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    private String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
