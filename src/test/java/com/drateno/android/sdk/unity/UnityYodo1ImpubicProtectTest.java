/*
 * Exercises the minor-protection features the way Unity calls them: identifying a player on the
 * real-name or age screen, guest mode, the server's play-time and payment rules, and the play-time
 * keeper. Each answer reaches Unity as a message to ImpubicProtect.OnResult with a JSON body, and
 * its resulType says which request it answers, so await picks messages by type from
 * UnityPlayer.messages. setUp resets the helper singleton, moves Robolectric's clock to the real
 * time, and makes today a holiday with no hour checks; tearDown stops the game and undoes those
 * rule edits. ImpubicEndpoints.rules() is shared, so a test that changes it restores it in
 * finally.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.local.Yodo1PurchaseLocal;
import com.drateno.android.sdk.open.Yodo1ImpubicProtect;
import com.drateno.android.sdk.unity.local.UnityYodo1PaymentLocal;
import com.drateno.android.sdk.view.impubic.Yodo1PlayerInfoActivity;
import com.drateno.android.sdk.view.impubic.Yodo1RealNameActivity;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import standin.ImpubicEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1ImpubicProtectTest {
    /**
     * The adult number's age is checked below as the current year minus 1980.
     */
    private static final String ADULT_ID = "110101198001011232";
    private static final String MINOR_ID = "110101201401011236"; // born 2014-01-01
    private static final String UNBORN_ID = "110101209901011239"; // well formed, refused online
    /**
     * Names the GameObject and method that Unity's messages must carry; await asserts that every
     * message starts with them.
     */
    private static final String OBJ = "ImpubicProtect", METHOD = "OnResult";

    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the framework's clock (DateUtils.isToday) on the real day, as on a device
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        // Clearing the private static instance makes getInstance build a fresh helper, so no state
        // carries over from an earlier test.
        Field instance = Yodo1ImpubicProtectHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process
        Yodo1Builder.getInstance().setGameAppkey("zorble-key");
        JSONObject template = ImpubicEndpoints.rules().getJSONObject("template");
        template.getJSONObject("check_hours").put("state", 0); // any hour of the test run
        // Adds today's date, in the yyyy-MM-dd form of the holiday list, so today counts as a
        // holiday; the config test expects today_type 1 because of this.
        ImpubicEndpoints.HOLIDAYS.add(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
        // setup() runs the whole start-up sequence, which may already send messages. Clearing
        // afterwards, under the same lock await uses, leaves only the answers to the test's own
        // calls.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        // stopGame runs after every test, including those that never started the keeper. The
        // check_hours state and today's holiday are then restored to their values before setUp
        // changed them.
        Yodo1ImpubicProtectHelper.getInstance().stopGame();
        ImpubicEndpoints.rules().getJSONObject("template").getJSONObject("check_hours").put("state", 1);
        ImpubicEndpoints.HOLIDAYS.remove(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
    }

    /** The next message of this type that reached Unity's callback. */
    private static JSONObject await(int resulType) throws Exception {
        // Polls for up to 10 seconds, idling the main looper on each pass; the loop's update
        // clause sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (String line : UnityPlayer.messages) {
                    assertTrue(line.startsWith(OBJ + "." + METHOD + "("));
                    // The JSON body lies between the first '(' after OnResult and the final ')'.
                    JSONObject json = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
                    // Returns the first message of the requested type and leaves other types
                    // queued for later awaits. The loop ends right after the remove, so iteration
                    // never continues over the changed list.
                    if (json.getInt("resulType") == resulType) {
                        UnityPlayer.messages.remove(line);
                        return json;
                    }
                }
            }
        }
        throw new AssertionError("no message " + resulType + " reached Unity");
    }

    /** Unity asks to identify the player; the screen that opens. */
    private Intent identifyOpens(String pid) throws Exception {
        UnityYodo1ImpubicProtect.indentifyUser(pid, OBJ, METHOD);
        Intent intent = null;
        // Polls the game activity's started intents because the screen opens only after the SDK's
        // asynchronous work, and gives up after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(game.get()).getNextStartedActivity();
        }
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private ActivityController<Yodo1RealNameActivity> openRealName(String pid) throws Exception {
        Intent intent = identifyOpens(pid);
        assertEquals(Yodo1RealNameActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real activity so that its views exist for submit.
        return Robolectric.buildActivity(Yodo1RealNameActivity.class, intent).setup();
    }

    private static void submit(Yodo1RealNameActivity screen, String name, String idCard) {
        ((EditText) screen.findViewById(RR.id(screen, "drateno_layout_realname_username"))).setText(name);
        ((EditText) screen.findViewById(RR.id(screen, "drateno_layout_realname_idcard"))).setText(idCard);
        // The field and button ids are looked up by resource name through RR; clicking confirm
        // sends the typed name and number.
        screen.findViewById(RR.id(screen, "drateno_layout_realname_confrim")).performClick();
    }

    /** Identifies the player online and creates his protection system with the age found. */
    private int identify(String pid, String idCard) throws Exception {
        submit(openRealName(pid).get(), "张三", idCard);
        // 9001 carries the identification result and the age found.
        int age = await(9001).getJSONObject("data").getInt("age");
        UnityYodo1ImpubicProtect.createImpubicProtectSystem(age, OBJ, METHOD);
        // 9008 answers createImpubicProtectSystem, and code 1 means a system was made for that
        // age.
        assertEquals(1, await(9008).getInt("code"));
        return age;
    }

    @Test
    public void onlineVerificationWithAValidIdGivesTheAgeToUnity() throws Exception {
        ActivityController<Yodo1RealNameActivity> screen = openRealName("p-valid");
        submit(screen.get(), "张三", ADULT_ID);
        JSONObject result = await(9001);
        assertEquals(1, result.getInt("code"));
        assertEquals(Yodo1ImpubicProtectHelper.Indentify.RealName.value(), result.getJSONObject("data").getInt("type"));
        // Only the year counts here: for a number born on 1 January 1980, the birthday has always
        // passed, so the age is the current year minus 1980 on any day.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1980, result.getJSONObject("data").getInt("age"));
        assertTrue(screen.get().isFinishing());
        assertEquals(RR.stringTo(screen.get(), "drateno_string_account_verified_success"), ShadowToast.getTextOfLatestToast());
        // A player verified by real name is not in guest mode.
        assertFalse(Yodo1ImpubicProtect.isGuestMode());
    }

    @Test
    public void aRealNameConfigErrorStillAnswersUnity() throws Exception {
        Object realname = ImpubicEndpoints.rules().remove("realname"); // the server answers an error, no data
        try {
            UnityYodo1ImpubicProtect.indentifyUser("p-config-error", OBJ, METHOD);
            // Even when the server has no realname config, Unity still receives a 9001 answer,
            // with code 0.
            assertEquals(0, await(9001).getInt("code"));
        } finally {
            // Put back so that later tests see the realname config again.
            ImpubicEndpoints.rules().put("realname", realname);
        }
    }

    @Test
    public void anInvalidIdShowsTheErrorAndRefusalsCountToTheDailyLimit() throws Exception {
        ActivityController<Yodo1RealNameActivity> screen = openRealName("p-invalid");
        Yodo1RealNameActivity activity = screen.get();
        submit(activity, "张三", "110101200001011231"); // wrong check digit
        // Idling the looper lets the screen show its error text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = activity.findViewById(RR.id(activity, "drateno_layout_realname_errortxt"));
        assertEquals(RR.stringTo(activity, "drateno_string_account_verified_idcard_error"), error.getText().toString());
        assertFalse(activity.isFinishing());
        // A number rejected on the device is not counted: the daily counter, keyed by
        // DATE_REALNAME_VERIFY_NUM plus the player id, stays at 0.
        assertEquals(0, Yodo1SharedPreferences.getInt(activity, Yodo1RealNameActivity.DATE_REALNAME_VERIFY_NUM + "p-invalid"));

        // the server refuses a number no one holds; each refusal ends the screen with Failed
        Intent again = activity.getIntent();
        // The first try reuses the open screen, which the local rejection left open. Each later
        // try builds a new screen from the same intent, because a server refusal finishes the
        // screen.
        for (int attempt = 1; attempt <= 3; attempt++) {
            Yodo1RealNameActivity next = attempt == 1 ? activity : Robolectric.buildActivity(Yodo1RealNameActivity.class, again).setup().get();
            submit(next, "张三", UNBORN_ID);
            assertEquals(0, await(9001).getInt("code"));
            assertTrue(next.isFinishing());
            // The toast shows the server's own refusal text.
            assertEquals("name or ID number does not match", ShadowToast.getTextOfLatestToast());
        }
        // the fourth try of the day is not sent
        Yodo1RealNameActivity last = Robolectric.buildActivity(Yodo1RealNameActivity.class, again).setup().get();
        // After three refusals the valid adult number is not sent either; the answer is code 0
        // with the drateno_string_account_verified_timeout text.
        submit(last, "张三", ADULT_ID);
        assertEquals(0, await(9001).getInt("code"));
        assertEquals(RR.stringTo(last, "drateno_string_account_verified_timeout"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestPlaysWithoutPayments() throws Exception {
        Yodo1RealNameActivity screen = openRealName("p-guest").get();
        // Closing the real-name screen asks for confirmation, and the dialog's negative button
        // continues as a guest.
        screen.findViewById(RR.id(screen, "drateno_tvbtn_realname_close")).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JSONObject result = await(9001);
        // Unity receives code 2 and an age of 1 for a guest.
        assertEquals(2, result.getInt("code"));
        assertEquals(1, result.getJSONObject("data").getInt("age"));
        assertTrue(Yodo1ImpubicProtect.isGuestMode());

        // A guest's payment check is refused with ERROR_PAYMENT_BAN_GUEST.
        UnityYodo1ImpubicProtect.verifyPaymentAmount(6, OBJ, METHOD);
        assertEquals(Yodo1ImpubicProtect.ERROR_PAYMENT_BAN_GUEST, await(9004).getInt("code"));
    }

    @Test
    public void theAgeScreenAsksOnceWhenTheServerChecksAges() throws Exception {
        JSONObject config = ImpubicEndpoints.rules().getJSONObject("realname");
        // With age checking on and ID checking off, identifyUser opens the player-info screen
        // instead of the real-name one; finally restores both flags.
        config.put("verify_age_enabled", true).put("verify_idcode_enabled", false);
        try {
            Intent intent = identifyOpens("p-age");
            assertEquals(Yodo1PlayerInfoActivity.class.getName(), intent.getComponent().getClassName());
            Yodo1PlayerInfoActivity screen = Robolectric.buildActivity(Yodo1PlayerInfoActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(RR.id(screen, "drateno_layout_playerinfo_age"))).setText("15");
            screen.findViewById(RR.id(screen, "drateno_layout_playerinfo_confrim")).performClick();
            JSONObject data = await(9001).getJSONObject("data");
            // type tells Unity which screen supplied the age.
            assertEquals(Yodo1ImpubicProtectHelper.Indentify.PlayerInfo.value(), data.getInt("type"));
            assertEquals(15, data.getInt("age"));
            assertTrue(screen.isFinishing());

            UnityYodo1ImpubicProtect.indentifyUser("p-age", OBJ, METHOD); // answered from what was kept
            assertEquals(15, await(9001).getJSONObject("data").getInt("age"));
            // The repeat request started no screen, since the age kept for p-age answers it.
            assertNull(shadowOf(game.get()).getNextStartedActivity());
        } finally {
            config.put("verify_age_enabled", false).put("verify_idcode_enabled", true);
        }
    }

    @Test
    public void theConfigQueryAnswersTodaysTypeAndTheRules() throws Exception {
        // The player is identified first, so that a protection system exists for the query to
        // report on.
        identify("p-config", MINOR_ID);
        UnityYodo1ImpubicProtect.queryImpubicProtectConfig(OBJ, METHOD);
        JSONObject result = await(9007);
        assertEquals(1, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertEquals(1, data.getInt("today_type")); // a holiday
        // 10800 s is three hours of play allowed on a holiday.
        assertEquals(10800, data.getJSONObject("template_playtime").getInt("playtime"));
        // The per-payment and monthly limits come back as 50 and 200 CNY.
        assertEquals(50.0, data.getJSONObject("template_payment").getDouble("amountMaxPer"), 0);
        assertEquals(200.0, data.getJSONObject("template_payment").getDouble("amountMaxTotal"), 0);
        // The hour window is off, since setUp set the check_hours state to 0.
        assertFalse(data.getJSONObject("template_playhours").getBoolean("open"));
    }

    @Test
    public void thePlaytimeKeeperCountsDownNotifiesAndEndsWithTheServer() throws Exception {
        // 10797 of today's 10800 s were played earlier today
        Yodo1SharedPreferences.put(game.get(), "time_played_day_p-keeper", System.currentTimeMillis());
        Yodo1SharedPreferences.put(game.get(), "time_played_p-keeper", 10797);
        identify("p-keeper", MINOR_ID);
        UnityYodo1ImpubicProtect.queryPlayerRemainingTime(OBJ, METHOD);
        // 10800 − 10797 leaves 3 seconds.
        assertEquals(3, await(9005).getJSONObject("data").getInt("remaining_time"));

        UnityYodo1ImpubicProtect.setPlaytimeNotifyTime(2);
        UnityYodo1ImpubicProtect.startPlaytimeKeeper(OBJ, METHOD);
        // The first tick reports one second played and 3 − 1 = 2 seconds left.
        JSONObject tick = await(9002).getJSONObject("data");
        assertEquals(1, tick.getInt("played_time"));
        assertEquals(2, tick.getInt("remaining_time"));
        // When the remaining seconds are used up, the keeper sends ERROR_TIMEOVER_UPPER_LIMIT with
        // 3 played.
        JSONObject over = await(9003);
        assertEquals(Yodo1ImpubicProtect.ERROR_TIMEOVER_UPPER_LIMIT, over.getInt("code"));
        assertEquals("Today's play time is used up", over.getString("error"));
        assertEquals(3, over.getJSONObject("data").getInt("played_time"));
    }

    @Test
    public void thePlaytimeKeeperPausesInTheBackground() throws Exception {
        identify("p-pause", ADULT_ID);
        UnityYodo1ImpubicProtect.setPlaytimeNotifyTime(24 * 3600);
        UnityYodo1ImpubicProtect.startPlaytimeKeeper(OBJ, METHOD);
        // The first tick shows the keeper is counting before the game goes to the background.
        await(9002);
        // Stopping the activity pauses counting, so 2.5 s in the background leave getTimePlayed
        // unchanged.
        game.pause().stop();
        long played = Yodo1ImpubicProtectHelper.getInstance().getTimePlayed();
        Thread.sleep(2500);
        assertEquals(played, Yodo1ImpubicProtectHelper.getInstance().getTimePlayed());

        // Back in the foreground the keeper counts again, so after 2.5 s the time played has
        // grown.
        game.restart().resume();
        Thread.sleep(2500);
        assertTrue(Yodo1ImpubicProtectHelper.getInstance().getTimePlayed() > played);
    }

    @Test
    public void aMinorsPaymentIsLimitedByTheServer() throws Exception {
        identify("p-pay", MINOR_ID);
        // 68 is above the 50 CNY single-payment limit, so it is refused with
        // ERROR_PAYMENT_UPPER_LIMIT_PER and the limit named in the message.
        UnityYodo1ImpubicProtect.verifyPaymentAmount(68, OBJ, METHOD);
        JSONObject refused = await(9004);
        assertEquals(Yodo1ImpubicProtect.ERROR_PAYMENT_UPPER_LIMIT_PER, refused.getInt("code"));
        assertEquals("A single payment may not exceed 50.0 CNY", refused.getString("error"));

        // 30 is within the limit and passes.
        UnityYodo1ImpubicProtect.verifyPaymentAmount(30, OBJ, METHOD);
        assertEquals(Yodo1ImpubicProtectHelper.ERROR_CODE_SUCCESS, await(9004).getInt("code"));

        UnityYodo1ImpubicProtect.queryPlayerRemainingCost(OBJ, METHOD);
        // A check spends nothing, so the 200 CNY monthly allowance is still whole after 30 passed.
        assertEquals(200.0, await(9006).getJSONObject("data").getDouble("remaining_cost"), 0);
    }

    @Test
    public void aPaidPurchaseCountsTowardTheMonthlyLimit() throws Exception {
        // Rule index 1 of check_payment is edited; finally restores it to 20000.
        JSONObject rule = ImpubicEndpoints.rules().getJSONObject("template").getJSONObject("check_payment").getJSONArray("rule").getJSONObject(1);
        rule.put("payment_amount_total", 500); // 5 CNY a month for ages 8 to 15
        try {
            identify("p-paid", MINOR_ID);
            UnityYodo1Payment.init();
            // callTime is reset to 0 before the purchase, so the value left by an earlier purchase
            // call does not apply to this one.
            ReflectionHelpers.setStaticField(Yodo1PurchaseLocal.class, "callTime", 0L);
            // Makes the billing client answer the purchase as paid; it is switched back off in
            // finally.
            BillingClient.answerPaidForTest(true);
            UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.coins_small", 3, "", OBJ, METHOD);
            assertEquals(Yodo1PayHelper.PAY_SUCCESS, await(Yodo1PayHelper.RESULT_TYPE_PAY).getInt("code"));

            double remaining = 5;
            // The paid amount is recorded asynchronously, so the remaining cost is queried again
            // while it still reads 5, for up to 10 seconds.
            for (long end = System.currentTimeMillis() + 10000; remaining == 5 && System.currentTimeMillis() < end; ) {
                UnityYodo1ImpubicProtect.queryPlayerRemainingCost(OBJ, METHOD);
                remaining = await(9006).getJSONObject("data").getDouble("remaining_cost");
            }
            // 5 − 0.99 = 4.01 left shows that coins_small's 0.99 was counted.
            assertEquals(5 - 0.99, remaining, 0.001);
            UnityYodo1ImpubicProtect.verifyPaymentAmount(5, OBJ, METHOD);
            // 5 now exceeds the 4.01 left this month, so the total limit refuses it.
            assertEquals(Yodo1ImpubicProtect.ERROR_PAYMENT_UPPER_LIMIT_TOTAL, await(9004).getInt("code"));
        } finally {
            rule.put("payment_amount_total", 20000);
            BillingClient.answerPaidForTest(false);
        }
    }
}
