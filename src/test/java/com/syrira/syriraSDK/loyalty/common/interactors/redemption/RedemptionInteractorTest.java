/*
 * Drives the gift pack and reward redemption interactors against the local server that
 * LoyaltyTestSupport starts with loyalty on. One test covers a game whose redeem callback fires
 * but never reports completion. The other covers a start the server refuses. Three one-element
 * slots record what reached the game's callback, the start listener and the complete listener.
 * Each listener stores either its result or the NetworkResponse error in the same slot, and a test
 * waits until its slot is non-null and then casts it to the type it expects.
 */
package com.syrira.syriraSDK.loyalty.common.interactors.redemption;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RedemptionInteractorTest {

    /** What reached each side: the game's callback, and the start and complete listeners. */
    private final Object[] game = new Object[1];
    private final Object[] started = new Object[1];
    private final Object[] completed = new Object[1];

    /**
     * Success and failure share one slot, so a wrong branch shows up as a ClassCastException at
     * the test's cast rather than as a null.
     */
    private final RedemptionStartResultListener<LoyTransaction> startListener = new RedemptionStartResultListener<LoyTransaction>() {
        public void success(LoyTransaction result) {
            started[0] = result;
        }

        public void failure(NetworkResponse error) {
            started[0] = error;
        }
    };
    private final RedemptionCompleteResultListener completeListener = new RedemptionCompleteResultListener() {
        public void success(JSONObject jsonObject) {
            completed[0] = jsonObject;
        }

        public void failure(NetworkResponse error) {
            completed[0] = error;
        }
    };

    /**
     * Each test starts a fresh session. The registered game callback only records the redeemable
     * and never calls redemptionIsCompleted, which is what leaves the first test's redemption
     * unanswered.
     */
    @Before
    public void setUp() throws Exception {
        LoyaltyTestSupport.startSyrira(true);
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
                game[0] = redeemable;
            }
        });
    }

    /**
     * Runs the main looper for up to the default 10 s until the given slot is filled.
     */
    private void await(final Object[] slot) throws Exception {
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return slot[0] != null;
            }
        });
    }

    @Test
    public void gameThatNeverAnswersMakesTheRedemptionFail() throws Exception {
        new GiftPackRedemptionInteractor(completeListener).redeemStart("WEEKEND", startListener);
        // Waiting on the game slot first shows the callback ran. After that nothing answers it, so
        // the complete listener can only be reached by the timeout. That is why the next wait
        // passes 15 s instead of the default 10 s.
        await(game);
        // Syrira's 7 s timeout reports the redemption as not completed; the server refuses it.
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return completed[0] != null;
            }
        }, 15000);
        // The refusal arrives through the complete listener as a NetworkResponse carrying code
        // 1000.
        assertEquals(1000, ((NetworkResponse) completed[0]).getCode());
    }

    @Test
    public void refusedStartReachesTheScreenAndNotTheGame() throws Exception {
        // An unknown reward id makes the server refuse the start, expected as 404 at the start
        // listener.
        new RewardRedemptionInteractor(completeListener).redeemStart("no-such-reward", startListener);
        await(started);
        assertEquals(404, ((NetworkResponse) started[0]).getCode());
        // A refused start must stop before the game: its callback slot stays null.
        assertNull(game[0]);
    }
}
