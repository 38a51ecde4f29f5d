/*
 * Works the certification screen through a rejected id, the guest button and the back key, reading
 * each outcome from the 8003 answer the game receives.
 */
package com.drateno.anti.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.anti.AntiTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Yodo1CertificationActivityTest extends AntiTestBase {

    @Test
    public void badIdShowsTheErrorAndAValidOneResumes() {
        initThroughAdapter();
        adapter.verifyCertificationInfo("new-player", GO, CB);
        Yodo1CertificationActivity screen = openedScreen();

        // Same digits as ADULT_ID except the last. It is rejected, and the error view then shows
        // the text that await waits for.
        submit(screen, "张三", "110101199001011230");
        await(() -> view(screen, "drateno_anti_cert_error").getText().toString().contains("剩余次数：4"));
        // The one CB message is the 8001 from init, so the rejected id sent the game nothing.
        assertTrue(messages(CB).size() == 1);

        submit(screen, "张三", MINOR_ID);
        assertEquals(GO + "." + CB + "({\"result_type\":8003,\"event_action\":0})", awaitMessage("8003"));
        // Accepting the id also finishes the screen.
        assertTrue(screen.isFinishing());
        assertFalse(adapter.isGuestUser());
    }

    @Test
    public void trialButtonMakesAGuest() {
        initThroughAdapter();
        adapter.verifyCertificationInfo("trial-player", GO, CB);
        Yodo1CertificationActivity screen = openedScreen();

        view(screen, "drateno_anti_cert_guest").performClick();

        assertTrue(awaitMessage("8003").contains("\"event_action\":0"));
        assertTrue(adapter.isGuestUser());
    }

    @Test
    public void closingTheScreenEndsTheGame() {
        initThroughAdapter();
        adapter.verifyCertificationInfo("closing-player", GO, CB);
        openedScreen().onBackPressed();

        // Leaving with the back key answers 8003 with event_action 1 instead of 0.
        assertTrue(awaitMessage("8003").contains("\"event_action\":1"));
    }
}
