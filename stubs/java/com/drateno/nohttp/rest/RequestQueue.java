// Stand-in for NoHttp (repackaged as com.drateno.nohttp): runs requests over HttpURLConnection on
// worker threads and hands start, answer and finish to the listener through the tree's Messenger.
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run concurrently on an unbounded pool of daemon threads, unlike NoHttp's fixed-size
 * queue; parseResponse receives empty headers rather than the server's, and nothing is cached.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nohttp");
        t.setDaemon(true);
        return t;
    });

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(() -> {
            Messenger.prepare(what, listener).start().post();
            Response<T> response = perform(request);
            Messenger.prepare(what, listener).response(response).post();
            Messenger.prepare(what, listener).finish().post();
        });
    }

    /** Takes no more requests; those already added still run. */
    public void stop() {
        executor.shutdown();
    }

    private static <T> Response<T> perform(Request<T> request) {
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(request.url()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.getRequestMethod().name());
            for (Map.Entry<String, String> h : request.getHeaders().toMap().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.getRequestMethod() == RequestMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = is.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            return new Response<>(code, request.parseResponse(new Headers(), bytes.toByteArray()), null);
        } catch (Exception e) {
            return new Response<>(code, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
