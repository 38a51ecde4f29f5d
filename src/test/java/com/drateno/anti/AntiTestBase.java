/*
 * Gives each anti-addiction test a start like a new process, plus the shared steps that drive the
 * game through the adapter. startProcess starts StandInServer and calls restart. restart stops the
 * helper, nulls the singletons' static instance fields and the TimeClock server time, clears
 * UnityPlayer.messages, and builds a new UnityPlayerActivity and adapter. stopTimer drains the
 * main looper and resets the AntiEndpoints flags. Tests call initThroughAdapter first, then
 * certify or openedScreen and submit, and read answers with awaitMessage, which polls the main
 * looper through await until a matching message exists.
 */
package com.drateno.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.anti.bridge.adapter.Yodo1AntiAddictionAdapter;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.helper.CNAntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AntiEndpoints;
import standin.StandInServer;

/**
 * Starts every test as a fresh process would: stand-in server up, the area's singletons new, no
 * message in Unity. The game is the Unity activity; answers are read from UnityPlayer.messages.
 */
public abstract class AntiTestBase {
    protected static final String ADULT_ID = "110101199001011237";
    protected static final String MINOR_ID = "110101201406012342";
    /**
     * GO and CB are the game object and callback names, and every answer the game receives has the
     * shape GO.CB({...}), so tests match on those names or on the result_type inside.
     */
    protected static final String GO = "AntiGO";
    protected static final String CB = "OnAnti";

    protected ActivityController<UnityPlayerActivity> game;
    protected Activity activity;
    protected Yodo1AntiAddictionAdapter adapter;

    @Before
    public void startProcess() {
        StandInServer.start();
        restart();
    }

    @After
    public void stopTimer() throws InterruptedException {
        // answers still on their way land in this test, not in the next one
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of idling the main looper with a 10 ms sleep between them, about 300
            // ms in all, so answers from other threads can post back before the helper stops.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The flags are reset here, so a test that took the server down or shifted its clock
        // leaves the next test online at an unshifted clock.
        Yodo1AntiAddictionHelper.getInstance().destory();
        AntiEndpoints.down = false;
        AntiEndpoints.clockShift = 0;
    }

    /** Forgets everything held in memory (the files and the database stay), as a new process. */
    protected void restart() {
        // Called on the old helper before its instance field is nulled below, while it can still
        // be reached.
        Yodo1AntiAddictionHelper.getInstance().destory();
        for (Class<?> c : new Class<?>[]{Yodo1AntiAddictionHelper.class, UserDataManager.class, RulesManager.class,
                HolidaysManager.class, AppSettingManager.class, CNAntiAddictionHelper.class, AntiDatabaseManager.class,
                Yodo1AntiAddictionNets.class, Yodo1OpsUserCenter.class}) {
            // Each listed class must have a static field named instance, or ReflectionHelpers
            // throws. Nulling it drops the in-memory object, while the database and files on disk
            // are kept.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(TimeClock.class, "serverTime", 0L);
        // Locks the same list that messages() copies under, so clearing cannot interleave with a
        // copy being taken.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // setup drives the activity through create, start and resume, so it is in the foreground
        // like a launched game, and the adapter is new as well.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
        adapter = new Yodo1AntiAddictionAdapter();
    }

    /** The server's clock at hh:mm of Monday 2026-12-14, a workday. */
    protected static void serverClockAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.DECEMBER, 14, hour, minute, 0);
        // Stores the difference from the local clock rather than a fixed time, so the shifted
        // clock keeps moving. Calendar.set leaves the current milliseconds in place, and stopTimer
        // sets the shift back to 0.
        AntiEndpoints.clockShift = at.getTimeInMillis() - System.currentTimeMillis();
    }

    protected String initThroughAdapter() {
        adapter.init(activity, "anti-app-key", "{\"isEnableLog\":true}", GO, CB);
        // awaitMessage returns the first match, so a second init without restart would hand back
        // the earlier 8001 answer.
        return awaitMessage("\"result_type\":8001");
    }

    /** Real-name check of an unknown player through the screen; returns the 8003 answer. */
    protected String certify(String account, String idCard) {
        adapter.verifyCertificationInfo(account, GO, CB);
        Yodo1CertificationActivity screen = openedScreen();
        submit(screen, "张三", idCard);
        return awaitMessage("\"result_type\":8003");
    }

    protected Yodo1CertificationActivity openedScreen() {
        // getNextStartedActivity gives null until the adapter has asked for a screen, and await
        // keeps polling on null. Each intent is consumed once, so a later call waits for a new
        // one.
        Intent started = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Yodo1CertificationActivity.class.getName(), started.getComponent().getClassName());
        // Builds the screen from the captured intent, so whatever the adapter put in it reaches
        // the activity.
        return Robolectric.buildActivity(Yodo1CertificationActivity.class, started).setup().get();
    }

    protected static void submit(Activity screen, String name, String idCard) {
        view(screen, "drateno_anti_cert_name").setText(name);
        view(screen, "drateno_anti_cert_idcard").setText(idCard);
        view(screen, "drateno_anti_cert_submit").performClick();
    }

    protected static TextView view(Activity screen, String id) {
        // Looks the id up by resource name at run time. An unknown name yields id 0, findViewById
        // then returns null, and the caller fails with a NullPointerException.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Messages that reached the game and contain text. */
    protected static List<String> messages(String text) {
        List<String> found = new ArrayList<>();
        // Copies the matches under the list's lock, so callers can iterate the result while the
        // list itself may change.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                if (message.contains(text)) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    protected static String awaitMessage(final String text) {
        // A null result means no match yet, so await keeps polling.
        return await(() -> messages(text).isEmpty() ? null : messages(text).get(0));
    }

    /** Runs the main looper until the value is there (not null, not false). */
    protected static <T> T await(Callable<T> value) {
        // Gives up after 10 s of wall time, polling about every 5 ms. Each round idles the main
        // looper first, so posted callbacks run before the value is read.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = value.call();
                // Both null and Boolean.FALSE count as not ready, so a Callable<Boolean> works as
                // a condition and returns TRUE once it holds.
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Any exception from the value, including an interrupted sleep, fails the test as an
            // AssertionError that carries the cause.
            throw new AssertionError(e);
        }
        // fail throws, so the return below is never reached.
        fail("timed out");
        return null;
    }
}
