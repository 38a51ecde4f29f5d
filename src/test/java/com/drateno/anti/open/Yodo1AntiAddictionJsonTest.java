/*
 * Drives the same checks through Yodo1AntiAddictionJson, whose methods take the game object and
 * callback names as arguments. One test inits with the server down and no callback argument. The
 * other certifies a minor at 22:30 and expects an end-game notice.
 */
package com.drateno.anti.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.anti.AntiTestBase;
import com.drateno.anti.manager.RulesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AntiEndpoints;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionJsonTest extends AntiTestBase {

    @Test
    public void offlineInitUsesTheBundledRules() throws Exception {
        AntiEndpoints.down = true;
        new Yodo1AntiAddictionJson().Init(activity, "anti-app-key", "app-id", "secret", GO);

        // The five-argument Init has no callback parameter, so its answer is matched by GO and
        // DEFAULT_CALLBACK.
        String answer = awaitMessage(GO + "." + Yodo1AntiAddictionJson.DEFAULT_CALLBACK + "(");
        assertTrue(answer, answer.contains("{\"result_type\":8001,\"state\":true"));
        assertTrue(RulesManager.getInstance().getRules().isSwitchStatus());
    }

    @Test
    public void minorAfterTenAtNightGetsEndGameThroughJson() {
        serverClockAt(22, 30);
        Yodo1AntiAddictionJson json = new Yodo1AntiAddictionJson();
        json.Init(activity, "anti-app-key", "app-id", "secret", GO, CB);
        awaitMessage("\"result_type\":8001");
        json.VerifyCertificationInfo("json-minor", GO, CB);
        submit(openedScreen(), "李四", MINOR_ID);
        assertTrue(awaitMessage("\"result_type\":8003").contains("\"event_action\":0"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String notice = awaitMessage("\"result_type\":8002");
        // The code here is 12001, not the 11001 of the playing-time tests.
        assertTrue(notice, notice.contains("\"event_action\":1,\"event_code\":12001"));
        assertFalse(json.IsGuestUser());
    }
}
