/*
 * Holds the settings of one request until fireRequest. The worker then opens an HttpURLConnection
 * to baseUrl plus the endpoint, writes the body for POST, reads the reply and wraps it in a
 * NetworkResponse. deliver then routes a 2xx code to onSuccessResponse and any other code to
 * onErrorResponse. All setters must run before fireRequest, since the worker reads the fields only
 * when it starts.
 */
package com.syrira.syriraSDK.network.networkrequest;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the SDK server, built by chained calls and sent by fireRequest on a worker
 * thread. The outcome is posted to the main looper.
 */
public class NetworkRequest {

    /**
     * Code of a request that never reached the server (no connection, refused, timed out).
     */
    public static final int NO_CONNECTION = 105;
    /**
     * A cached pool gives each pending request a thread, reusing idle ones, so requests run in
     * parallel.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /**
     * Joined to the endpoint without a separator, so one of the two has to carry the slash.
     */
    public String baseUrl;
    /**
     * The defaults give a GET of baseUrl itself with a JSON content type and no body.
     */
    private String endpoint = "";
    private RequestType requestType = RequestType.GET;
    private ContentType contentType = ContentType.JSON;
    private String body;
    private boolean decodedUrl;
    private OnNetworkRequestResponseListener listener;

    public NetworkRequest endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public NetworkRequest requestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public NetworkRequest contentType(ContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    public NetworkRequest bodyJsonObject(JSONObject body) {
        // Serialized at once, so later changes to the JSONObject do not reach the request.
        this.body = body.toString();
        return this;
    }

    public NetworkRequest bodyJsonObject(JSONArray body) {
        this.body = body.toString();
        return this;
    }

    /**
     * True: the endpoint is already encoded and is used as given; false: it is encoded here.
     */
    public NetworkRequest decodedUrl(boolean decodedUrl) {
        this.decodedUrl = decodedUrl;
        return this;
    }

    public NetworkRequest onNetworkRequestResponseListener(OnNetworkRequestResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public void fireRequest() {
        // Returns at once; the listener is called later on the main thread.
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                deliver(execute());
            }
        });
    }

    private NetworkResponse execute() {
        HttpURLConnection connection = null;
        try {
            // Uri.encode leaves '/' and '%' alone, e.g. "quest groups/1" becomes
            // "quest%20groups/1", and existing escapes stay as they are.
            String path = decodedUrl ? endpoint : Uri.encode(endpoint, "/%");
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The enum name is used as the HTTP method, e.g. POST.
            connection.setRequestMethod(requestType.name());
            connection.setRequestProperty("Content-Type", contentType.getMime());
            connection.setRequestProperty("Accept", contentType.getMime());
            // Only POST sends a body; a body set on a GET is ignored.
            if (requestType == RequestType.POST && body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Only 2xx counts as success: e.g. 204 succeeds and 304 fails.
            boolean success = code >= 200 && code < 300;
            // Failures read the error stream, which may be null; read then yields an empty string.
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            Logger.d(requestType + " " + path + " -> " + code);
            // Success keeps the text as the response with an empty error; failure keeps it as the
            // error with a null response.
            return success ? new NetworkResponse(code, text, "") : new NetworkResponse(code, text);
        } catch (IOException e) {
            Logger.d("request failed: " + e);
            // Connect, read and timeout errors, and a malformed address, all become code 105; a
            // null message becomes the text "null".
            return new NetworkResponse(NO_CONNECTION, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks to the end and decodes the whole buffer as UTF-8, so multi-byte
     * characters split across chunks are joined before decoding.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    private void deliver(final NetworkResponse response) {
        // Without a listener the result is dropped and nothing is posted.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the same 2xx rule as execute, so code 105 always lands in onErrorResponse.
                if (response.getCode() >= 200 && response.getCode() < 300) {
                    listener.onSuccessResponse(response);
                } else {
                    listener.onErrorResponse(response);
                }
            }
        });
    }
}
