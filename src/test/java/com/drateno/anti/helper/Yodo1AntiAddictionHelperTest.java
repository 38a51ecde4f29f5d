/*
 * Checks the helper's playing-time rules by shifting the server clock with serverClockAt and
 * advancing the main looper with idleFor, which runs the timers posted on it. Each time test reads
 * the 8002 messages the game received. The last two tests cover TimeClock created twice and a
 * FileDataUtils round trip.
 */
package com.drateno.anti.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.anti.AntiTestBase;
import com.drateno.anti.factory.Yodo1AntiAddictionProvider;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.FileDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionHelperTest extends AntiTestBase {

    @Test
    public void minorPastTheWorkdayTimeGetsNoticeThenEndGame() {
        serverClockAt(10, 0);
        initThroughAdapter();
        certify("minor-time", MINOR_ID);

        // 4600 s after a 10:00 start yields exactly one 8002 message, and it carries event_action
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4600));
        assertEquals(1, messages("\"result_type\":8002").size());
        assertTrue(messages("8002").get(0).contains("\"event_action\":0,\"event_code\":11001"));

        // 900 s more makes 5500 s in all, and the latest 8002 now carries event_action 1 with the
        // same event_code 11001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertTrue(messages("8002").get(messages("8002").size() - 1).contains("\"event_action\":1,\"event_code\":11001,\"title\":\"提示\",\"content\":\"根据国家规定，您今日的游戏时间已用完，请明天再来\""));
    }

    @Test
    public void aSecondCheckOfTheSameMinorKeepsThePlayedTime() {
        serverClockAt(10, 0);
        initThroughAdapter();
        certify("minor-again", MINOR_ID);
        // 5500 s is the span after which the previous test saw event_action 1, so one end-game
        // message already exists before the second check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5500));

        adapter.verifyCertificationInfo("minor-again", GO, "OnAgain");
        assertTrue(awaitMessage("OnAgain").contains("\"event_action\":0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two end-game messages: the earlier one and a new one within 2 s of resuming, showing the
        // played time was kept rather than started again.
        assertEquals(2, messages("\"event_action\":1,\"event_code\":11001").size());
    }

    @Test
    public void timeInTheBackgroundIsNotCounted() {
        Robolectric.setupContentProvider(Yodo1AntiAddictionProvider.class, "com.valdanor.steppypants.Yodo1AntiAddictionProvider");
        serverClockAt(10, 0);
        initThroughAdapter();
        certify("minor-away", MINOR_ID);

        // Paused and stopped for the same 4600 s that brought a notice in the first test, yet no
        // 8002 arrives; after resume the same span brings exactly one.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4600));
        assertTrue(messages("\"result_type\":8002").isEmpty());

        game.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4600));
        assertEquals(1, messages("\"result_type\":8002").size());
    }

    @Test
    public void adultIsNotLimitedAtNight() {
        serverClockAt(23, 0);
        initThroughAdapter();
        certify("adult-night", ADULT_ID);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(messages("\"result_type\":8002").isEmpty());
    }

    @Test
    public void theClockStartedAgainKeepsTodaysTime() {
        TimeClock.create();
        TimeClock.create();
        assertTrue(Math.abs(TimeClock.getNowTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void storedRulesTextReadsBackWhole() {
        // The text holds non-ASCII characters, so the round trip also checks the encoding.
        FileDataUtils.write(activity, "anti_text", "{\"title\":\"提示\"}");
        assertEquals("{\"title\":\"提示\"}", FileDataUtils.read(activity, "anti_text"));
    }
}
