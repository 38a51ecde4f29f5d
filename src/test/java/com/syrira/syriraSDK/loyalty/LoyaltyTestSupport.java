package com.syrira.syriraSDK.loyalty;

import android.app.Application;
import android.os.Looper;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StartListener;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.SyriraEndpoints;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts Syrira against the stand-in server and waits on answers posted to the main looper.
 */
public final class LoyaltyTestSupport {

    private LoyaltyTestSupport() {
    }

    /** A started Syrira session whose /start switched loyalty on or off. */
    public static Application startSyrira(boolean loyaltyEnabled) throws Exception {
        StandInServer.start();
        // Set before startSession so that the /start answer carries the chosen loyalty flag.
        SyriraEndpoints.loyaltyEnabled(loyaltyEnabled);
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener set the flag from inside. Both success
        // and error set it, so the wait ends either way and a failed start is not caught here.
        final boolean[] answered = {false};
        Syrira.getInstance().setStartListener(new StartListener() {
            @Override
            public void onSessionStarted() {
                answered[0] = true;
            }

            @Override
            public void onStartSessionError() {
                answered[0] = true;
            }
        });
        Syrira.getInstance().startSession(app, "test-key", Locale.US, "player");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answered[0];
            }
        });
        return app;
    }

    /** A POST to the stand-in's endpoint, as the SDK sends it; the answer's body. */
    public static String post(String endpoint, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(StandInServer.URL_PROPERTY) + "/sdk/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        // The \\A delimiter matches only at the start of input, so next() returns the whole body
        // as one token. An empty body makes next() throw NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A GET of the stand-in's endpoint; the answer's body. */
    public static String get(String endpoint) throws Exception {
        return new Scanner(new URL(System.getProperty(StandInServer.URL_PROPERTY) + "/sdk/" + endpoint).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10000);
    }

    public static void await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each idle, so an already-true condition returns without
        // running the looper.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that turned true on the last idle still
        // passes. Otherwise the test fails here.
        assertTrue("condition not met in time", condition.call());
    }
}
