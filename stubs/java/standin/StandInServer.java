// Stand-in for the vendor servers that the SDKs of this project talk to (config, analytics,
// payments, anti-addiction, Syrira, loyalty...). One small plain-Java HTTP server on a free
// loopback port; each area's endpoints live in their own class and compute their answers from the
// request and their own state. start() points the clients at it through the one base-URL setting,
// the system property "vendor.server.url".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public final class StandInServer {
    /** The one setting every client reads where it builds its server URL. */
    public static final String URL_PROPERTY = "vendor.server.url";

    /** What an area serves: it adds its contexts to the server. */
    public interface Endpoints {
        void register(HttpServer http);
    }

    private static StandInServer running;
    private final HttpServer http;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Endpoints[] areas = {
                // one line per area
                new HubEndpoints(),
                new AdsEndpoints(),
                new LoyaltyEndpoints(),
                new AntiEndpoints(),
                new FoundationEndpoints(),
                new ImpubicEndpoints(),
                new SyriraEndpoints(),
                new CoreEndpoints(),
        };
        for (Endpoints area : areas) {
            area.register(http);
        }
        http.start();
    }

    /** Starts the server once per process and points the clients at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(URL_PROPERTY, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query string, or a form body, as a map. */
    public static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** A handler whose failures (a malformed request) answer 400 with the error. */
    public interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    public static void handle(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.handle(ex);
        } catch (Exception e) {
            reply(ex, 400, "{\"error_code\":1,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    /** The JSON object of the file named by the system property, else of the class-path resource. */
    public static JSONObject jsonFile(String property, String resource) throws Exception {
        String path = System.getProperty(property);
        try (InputStream in = path != null ? Files.newInputStream(Paths.get(path)) : StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no file " + resource);
            }
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The lower-case hex MD5 of the text, as the clients sign their requests. */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
