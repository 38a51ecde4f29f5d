/*
 * Tests the Syrira session start, the encrypted event queue, flushing, analytics, pricing tests
 * and queries against SyriraEndpoints served by StandInServer. freshProcess clears Syrira's and
 * the activity monitor's singletons and the static context and init flags, so each test behaves
 * like a new process. serverBack starts the server again and turns loyalty analytics off after
 * tests that change them. The helpers look at two sides: stored reads the local event database,
 * while types and payloads read what the server received, filtered by this install's syrira_id.
 * await polls while idling the main looper, so work posted there runs.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syrira.syriraSDK.analytics.AnaManager;
import com.syrira.syriraSDK.analytics.model.Events;
import com.syrira.syriraSDK.api.ApiCallback;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.database.DatabaseHelper;
import com.syrira.syriraSDK.flush.EventListener;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.utils.AESHelper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.SyriraEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SyriraTest {
    private Application app;
    private Syrira syrira;
    /**
     * JUnit builds a new instance for each test, so each test starts its session under its own
     * name.
     */
    private final String user = "player-" + UUID.randomUUID();
    /**
     * An array, so the anonymous listener can set it. Only onStartSessionError writes it, for
     * every listener made by listener.
     */
    private final boolean[] startError = {false};
    /**
     * Saved when going offline so that online(true) can put the same network back.
     */
    private android.net.NetworkInfo network;

    @Before
    public void freshProcess() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Without these resets, getInstance would hand back the previous test's instance, still
        // marked initialised.
        ReflectionHelpers.setStaticField(Syrira.class, "instance", null);
        ReflectionHelpers.setStaticField(SyriraActivityMonitor.class, "instance", null);
        Syrira.sContext = null;
        Syrira.sInitialized = false;
        syrira = Syrira.getInstance();
    }

    @After
    public void serverBack() {
        // The failure tests point URL_PROPERTY at a dead port, and aFailedFlush shows that calling
        // start again brings the server back, so the next test gets a working one.
        StandInServer.start();
        Loyalty.getInstance().setAnalyticsEnabled(false);
    }

    @Test
    public void startSessionRegistersTheDeviceAndTracksFirstRunAndOpen() throws Exception {
        start(user);
        String id = Syrira.sSessionHandler.getStringPreference("syrira_id");
        assertNotNull(id);
        // This is the request of the start just made, since starts appends in order.
        JSONObject request = SyriraEndpoints.starts.get(SyriraEndpoints.starts.size() - 1);
        assertEquals("WP_START_SESSION_COMMAND", request.getString("type"));
        assertEquals(user, request.getJSONObject("header").getString("username"));
        await(() -> types().containsAll(Arrays.asList("FIRST_RUN", "OPEN")));
        // An empty queue means FIRST_RUN and OPEN were sent and then deleted locally.
        await(() -> stored().isEmpty());
        // a later start of the same install keeps its id and does not send FIRST_RUN again
        start(user);
        assertEquals(id, Syrira.sSessionHandler.getStringPreference("syrira_id"));
        await(() -> Collections.frequency(types(), "OPEN") == 2);
        // The second start adds another OPEN, while FIRST_RUN stays at one.
        assertEquals(1, Collections.frequency(types(), "FIRST_RUN"));
    }

    @Test
    public void trackedEventsAreQueuedEncryptedThenFlushedInBatchesAndDeleted() throws Exception {
        startAndFlush();
        // Offline, events stay in the database, where they can be counted and inspected.
        online(false);
        StoreItem item = new StoreItem.Builder().withSku("coins_100").withCurrency("USD").withPrice(0.99).build();
        syrira.addTag("vip");
        syrira.trackKVP("level", "3");
        syrira.trackAction("Café", null);
        syrira.trackBalance("coins", 10, 25, "quest");
        syrira.trackStoreImpression("shop", Collections.singletonList(item));
        syrira.trackPurchaseIntent(item);
        syrira.trackStoreExit("shop");
        syrira.trackTime(20000);
        syrira.trackPurchase(0.99, "USD", "order-1", "coins_100", "token-1", "com.valdanor");
        syrira.trackPurchase(0.99, "XYZ", "order-2", "coins_100", "token-2", "com.valdanor");
        for (int i = 0; i < 30; i++) {
            syrira.trackAction("step" + i, null);
        }
        // The ten single tracking calls and the thirty actions make 40 events. Waiting for 39,
        // together with the single PURCHASE asserted after the flush, shows that one of the two
        // purchases is not queued.
        await(() -> stored().size() == 39);

        // The raw column is read directly, to check that the payload is not stored as plain text.
        Cursor raw = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT message FROM events", null);
        assertTrue(raw.moveToFirst());
        String message = raw.getString(0);
        raw.close();
        assertFalse(message.contains("clientId"));
        // AESHelper keyed with the package name decrypts the stored row back to JSON that contains
        // clientId.
        assertTrue(new AESHelper(app.getPackageName()).decrypt(message).contains("clientId"));

        // Going back online and dumping sends the queue, and each sent event is deleted.
        online(true);
        syrira.dumpEvents();
        await(() -> stored().isEmpty());
        assertTrue(types().containsAll(Arrays.asList("WP_ADD_TAG_COMMAND", "WP_TRACK_KVP_COMMAND", "INAPP_ACTION",
                "WP_BALANCE_CHANGED_EVENT", "WP_STORE_IMPRESSION_EVENT", "WP_PURCHASE_INTENT_EVENT",
                "WP_STORE_EXIT_EVENT", "TIME_SPENT", "PURCHASE")));
        assertEquals(1, Collections.frequency(types(), "PURCHASE"));
        // The action name "Café" reaches the server upper-cased and without its accent, as "CAFE".
        assertTrue(payloads("INAPP_ACTION").get(0).toString().contains("\"CAFE\""));
    }

    @Test
    public void withoutASyriraIdTheStartFailsAndNothingIsQueued() throws Exception {
        // No start has succeeded here, so no syrira_id is stored before the failing start.
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:" + deadPort());
        syrira.setStartListener(listener(null));
        syrira.startSession(app, "api-key", Locale.US, user);
        await(() -> startError[0]);
        // The latch counts down once addTag has been handled, so the empty queue below reflects a
        // finished call and not one still running.
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        syrira.setLatch(queued);
        syrira.addTag("lost");
        assertTrue(queued.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aFailedFlushDoesNotStopLaterFlushes() throws Exception {
        startAndFlush();
        final boolean[] failed = {false};
        // onError lets the test see the moment the flush to the dead port has failed.
        Syrira.mFlushLayer.registerListener(new EventListener() {
            public void onSuccess(Object object) {
            }

            public void onError() {
                failed[0] = true;
            }
        });
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:" + deadPort());
        syrira.addTag("first");
        await(() -> failed[0]);
        // Starting the server again restores the real URL for the second tag's flush.
        StandInServer.start();
        syrira.addTag("second");
        await(() -> stored().isEmpty());
        // Both tags arrive, so the event whose flush failed was kept in the queue and sent with
        // the later one.
        assertEquals(2, payloads("WP_ADD_TAG_COMMAND").size());
    }

    @Test
    public void aNewUserNameDropsTheQueueOnlyOnTheFirstStart() throws Exception {
        // The first start is under the test's own name; the next start uses a different one.
        startAndFlush();
        online(false);
        syrira.addTag("before");
        await(() -> stored().size() == 1);
        // Starting under a new name drops the queued "before" event.
        start(user + "-b");
        syrira.addTag("after");
        await(() -> stored().toString().contains("after"));
        assertFalse(stored().toString().contains("before"));
        // split gives one more piece than there are OPEN matches, so with one OPEN queued opens is
        // 2.
        int opens = stored().toString().split("\"OPEN\"").length;
        // A refresh makes another /start, which queues one more OPEN but keeps "after", showing
        // that the drop happens only on the first start.
        syrira.refreshLoyalty(); // a later /start of the same session
        await(() -> stored().toString().split("\"OPEN\"").length > opens);
        assertTrue(stored().toString().contains("after"));
    }

    @Test
    public void goingToTheBackgroundSendsTheTimeSpentAndTheAnalytics() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup(); // the game's, up at the start
        start(user);
        Loyalty.getInstance().setAnalyticsEnabled(true);
        Loyalty.getInstance().getAnalytics().loyIconClickProgrammatically("EXTERNAL");
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop(); // a move between screens: still in the foreground
        // This moves the main looper's clock 20 seconds forward, which is the least time the
        // TIME_SPENT payload must cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Stopping the last activity is what counts as going to the background, and only then is a
        // single TIME_SPENT sent.
        second.pause().stop();
        await(() -> types().contains("TIME_SPENT"));
        List<JSONObject> spent = payloads("TIME_SPENT");
        assertEquals(1, spent.size());
        assertTrue(Long.parseLong(spent.get(0).getString("timeSpent")) >= 20000);
        String id = Syrira.sSessionHandler.getStringPreference("syrira_id");
        // The analytics upload carries this install's id.
        await(() -> SyriraEndpoints.analytics.toString().contains(id));
    }

    @Test
    public void analyticsKeptInThePreferencesComeBackWithTheNextStart() throws Exception {
        start(user);
        Loyalty.getInstance().setAnalyticsEnabled(true);
        // Cleared first so only the Home view is saved, and cleared again after saving, so the one
        // session found later must come from the preferences.
        AnaManager.getInstance().cleanAllSessions();
        Loyalty.getInstance().getAnalytics().openView("Home");
        Loyalty.getInstance().getAnalytics().saveAnalyticsData();
        await(() -> String.valueOf(Syrira.sSessionHandler.getStringPreference("analytics")).contains("Home"));
        AnaManager.getInstance().cleanAllSessions();
        start(user);
        // The next start reads the saved analytics back into memory as one session.
        await(() -> AnaManager.getInstance().getSizeOfSessions() == 1);
        Events restored = AnaManager.getInstance().getAllSessions().get(0).getEventsList().get(0);
        assertEquals("LOY_VIEW_IMPR", restored.getType());
        assertEquals("Home", restored.getPage());
    }

    @Test
    public void analyticsRecordedWhileAnUploadIsOnItsWayAreKept() throws Exception {
        start(user);
        Loyalty.getInstance().setAnalyticsEnabled(true);
        AnaManager.getInstance().cleanAllSessions();
        String page = "Home-" + UUID.randomUUID();
        Loyalty.getInstance().getAnalytics().openView(page);
        Loyalty.getInstance().getAnalytics().sendAllData();
        long end = System.nanoTime() + 15_000_000_000L;
        // Unlike await, this loop does not idle the main looper, so the upload's answer stays
        // pending while the click below is recorded.
        while (!SyriraEndpoints.analytics.toString().contains(page)) { // the answer waits on the main looper
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
        // The click lands while the upload is still unanswered; await then idles the looper and
        // lets that answer arrive.
        Loyalty.getInstance().getAnalytics().loyIconClickProgrammatically("EXTERNAL");
        // the sent session goes and the one opened meanwhile stays
        await(() -> AnaManager.getInstance().getSizeOfSessions() == 1
                && AnaManager.getInstance().getAllSessions().get(0).getEventsList().isEmpty()
                && String.valueOf(Syrira.sSessionHandler.getStringPreference("analytics")).contains("EXTERNAL"));
    }

    @Test
    public void getSkuAnswersTheTestSkuOnlyWhileItsTestIsActive() throws Exception {
        // coins_500's window starts at 0. gems_10's window starts where that one ends, and the
        // assertions show it is not active.
        SyriraEndpoints.pricingTest("coins_500", "coins_500_b", 0, 4102444800L);
        SyriraEndpoints.pricingTest("gems_10", "gems_10_b", 4102444800L, 4102444900L);
        start(user);
        await(() -> "coins_500_b".equals(syrira.getSku("coins_500")));
        // An inactive test leaves the sku unchanged.
        assertEquals("gems_10", syrira.getSku("gems_10"));
        syrira.trackPurchase(4.99, "USD", "order-3", "coins_500_b", "token-3", "com.valdanor");
        await(() -> types().contains("PURCHASE"));
        // A purchase of the test sku carries the test's id, "pt-" followed by the original sku.
        assertEquals("pt-coins_500", payloads("PURCHASE").get(0).getJSONObject("dpData").getString("pricingTestId"));
    }

    @Test
    public void purchaseStatusAnswersWithTheServersBody() throws Exception {
        start(user);
        String sku = "pack-" + UUID.randomUUID();
        syrira.trackPurchase(1.99, "EUR", "order-4", sku, "token-4", "com.valdanor");
        await(() -> types().contains("PURCHASE"));
        final String[] answer = new String[2];
        ApiCallback callback = new ApiCallback() {
            public void onResponse(String response) {
                answer[0] = response;
            }

            public void onFailure(String reason) {
                answer[1] = reason;
            }
        };
        // The answer is the server's body for the last purchase of this sku, so it carries
        // order-4.
        syrira.getPurchaseStatus(sku, callback);
        await(() -> answer[0] != null);
        assertEquals("order-4", new JSONObject(answer[0]).getString("orderId"));
        // A sku never bought reaches onFailure with a reason containing "no purchase".
        syrira.getPurchaseStatus("never-bought", callback);
        await(() -> answer[1] != null);
        assertTrue(answer[1].contains("no purchase"));
    }

    @Test
    public void theInstallReferrerIsSentWithTheNextStart() throws Exception {
        // The broadcast is delivered only once the main looper is idled just below.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=play&utm_campaign=spring&utm_content=1700000000000"));
        shadowOf(Looper.getMainLooper()).idle();
        start(user);
        JSONObject request = SyriraEndpoints.starts.get(SyriraEndpoints.starts.size() - 1);
        // The start request carries the utm_campaign value as referrer.
        assertEquals("spring", request.getJSONObject("payload").getString("referrer"));
        await(() -> types().contains("FIRST_RUN"));
        // FIRST_RUN takes its downloadTime from the utm_content value.
        assertEquals("1700000000000", payloads("FIRST_RUN").get(0).getString("downloadTime"));
    }

    @Test
    public void aQueryListenerGetsItsOwnAnswerOrItsError() throws Exception {
        startAndFlush();
        final List<JSONObject> answers = new ArrayList<>();
        final int[] errors = {0};
        JSONEventListener query = new JSONEventListener() {
            public void onSuccess(JSONObject json) {
                answers.add(json);
            }

            public void onError() {
                errors[0]++;
            }
        };
        HashMap<String, String> data = new HashMap<>();
        data.put("level", "3");
        // Points queries are answered to the listener passed with them, echoing the action and the
        // type.
        syrira.queryPointsForEvent("LEVEL_UP", data, query);
        await(() -> answers.size() == 1);
        assertEquals("LEVEL_UP", answers.get(0).getString("action"));
        assertEquals("WP_LOY_POINTS_QUERY", answers.get(0).getString("type"));

        // An id the server does not know makes the next request fail.
        Syrira.sSessionHandler.saveStringPreference("syrira_id", "unknown-id");
        syrira.viewScratchRequest("scratch-1", query);
        await(() -> errors[0] == 1);
        // The failed query is not left in the queue, and the first listener's answer count stays
        // at one.
        await(() -> stored().isEmpty());
        assertEquals(1, answers.size());
    }

    /** Starts a session and waits until its FIRST_RUN and OPEN have been sent and deleted. */
    private void startAndFlush() throws Exception {
        // The check on the queue is needed because OPEN can arrive at the server before the local
        // rows are deleted.
        start(user);
        await(() -> types().contains("OPEN") && stored().isEmpty());
    }

    private void start(String name) {
        final boolean[] started = {false};
        syrira.setStartListener(listener(started));
        syrira.startSession(app, "api-key", Locale.US, name);
        await(() -> started[0]);
    }

    /**
     * A null started array is used only for the failing start, where onSessionStarted is not
     * expected.
     */
    private StartListener listener(final boolean[] started) {
        return new StartListener() {
            public void onSessionStarted() {
                started[0] = true;
            }

            public void onStartSessionError() {
                startError[0] = true;
            }
        };
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        // Going back online sets the network saved by the last offline call; without an earlier
        // offline call this sets null.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Queued events, without the pricing events that a start may queue when tests of other cases are set. */
    private static List<JSONObject> stored() throws Exception {
        List<JSONObject> stored = new ArrayList<>();
        // Reads up to 100 rows, which is above the 39 the largest test queues.
        for (JSONObject event : Syrira.mDatabaseLayer.getEvents(100)) {
            if (!event.getString("type").equals("DP_EVENT")) {
                stored.add(event);
            }
        }
        return stored;
    }

    /** Types of the events the stand-in received from this install, in order. */
    private static List<String> types() throws Exception {
        List<String> types = new ArrayList<>();
        String id = Syrira.sSessionHandler.getStringPreference("syrira_id");
        // The loop runs over a copy, because the server records events from other threads while
        // this one iterates.
        for (JSONObject event : new ArrayList<>(SyriraEndpoints.events)) {
            if (event.getJSONObject("header").getString("syriraId").equals(id)) {
                types.add(event.getString("type"));
            }
        }
        return types;
    }

    private static List<JSONObject> payloads(String type) throws Exception {
        List<JSONObject> payloads = new ArrayList<>();
        String id = Syrira.sSessionHandler.getStringPreference("syrira_id");
        for (JSONObject event : new ArrayList<>(SyriraEndpoints.events)) {
            if (event.getJSONObject("header").getString("syriraId").equals(id) && event.getString("type").equals(type)) {
                payloads.add(event.getJSONObject("payload"));
            }
        }
        return payloads;
    }

    /**
     * Binding port 0 gets a free port, and closing the socket leaves nothing listening there, so
     * connections to it fail.
     */
    private static int deadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Waits up to 15 seconds, checking every 20 ms.
     */
    private static void await(Callable<Boolean> condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        try {
            while (!condition.call()) {
                // Callbacks posted to the main looper run only when it is idled, so conditions
                // that depend on them could never become true without this.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("timed out", System.nanoTime() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // The timeout's AssertionError is an Error and passes this catch unchanged; only
            // exceptions from the condition or from sleep are wrapped.
            throw new AssertionError(e);
        }
    }
}
