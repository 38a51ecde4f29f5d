/*
 * Each test starts from an initialised analytics SDK and empty call logs for Adjust, Swrve and the
 * UMeng game agent. Those logs record each call as text, and the assertions compare the strings.
 * The tests cover custom events; level, charge, reward and item calls; super properties; and
 * Google Play purchase validation.
 */
package com.drateno.android.sdk.unity.local;

import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.swrve.sdk.SwrveSDK;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's analytics calls, made as Unity makes them, reach the plug-ins that implement them. */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AnalyticsLocalTest {
    /**
     * One instance serves all calls of a test, so super properties registered by one call are read
     * by the next.
     */
    private final UnityYodo1AnalyticsLocal unity = new UnityYodo1AnalyticsLocal();

    @Before
    public void start() {
        // initSDK runs before the logs are cleared, so its own calls are not counted by any test.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityYodo1Analytics.initSDK(activity, "{}");
        Adjust.calls.clear();
        SwrveSDK.calls.clear();
        UMGameAgent.calls.clear();
    }

    @Test
    public void customEventReachesUMengAndAdjust() {
        // The Token key selects the Adjust event token. UMeng gets the full parameter map, and
        // Adjust gets a single trackEvent.
        unity.onCustomEvent("level_up", "{\"Token\":\"adj1\",\"level\":3}");
        assertEquals(1, count(UMGameAgent.calls, "onEvent(level_up, {level=3, Token=adj1})"));
        assertEquals(1, Adjust.calls.size());
        assertTrue(Adjust.calls.get(0).startsWith("trackEvent(adj1, "));

        // Text that is no JSON object sends the event without parameters.
        unity.onCustomEvent("opened", "not json");
        // Without a parameter map, UMeng's call shows only the event name.
        assertEquals(1, count(UMGameAgent.calls, "onEvent(opened)"));
    }

    @Test
    public void levelsChargesRewardsAndItemsReachUMeng() {
        unity.onMissionBegion("L1");
        unity.onMissionCompleted("L1");
        unity.onMissionFailed("L2", "fell");
        // orderId, product, coins, currency, price, payment type 1 (UMeng source 4)
        unity.onChargeRequest("o-1", "gems", 100, "USD", 0.99, 1);
        // The repeated success for o-1 adds nothing, so the log holds a single pay call.
        unity.onChargeSuccess("o-1");
        unity.onChargeSuccess("o-1");
        unity.onReward(50, 12, "daily");
        unity.onPurchase("hat", 2, 30);
        // The count of -1 appears as 0 in use(potion, 0, 5.0).
        unity.onUseItem("potion", -1, 5);
        assertEquals("[startLevel(L1), finishLevel(L1), failLevel(L2), pay(0.99, 100.0, 4), "
                + "bonus(50.0, 1), buy(hat, 2, 30.0), use(potion, 0, 5.0)]", UMGameAgent.calls.toString());
    }

    @Test
    public void superPropertyRegisteredIsReadBackAsText() {
        // Cleared first, so onGetSuperPropertys shows only what this test registers.
        unity.onClearSuperProperties();
        unity.onRegisterSuperPropertyWithIntValue("lives", "3");
        // "three" is not an integer, so bad is not registered and reads back null.
        unity.onRegisterSuperPropertyWithIntValue("bad", "three");
        unity.onRegisterSuperProperty("mode", "hard");
        assertEquals("3", unity.onGetSuperProperty("lives"));
        assertNull(unity.onGetSuperProperty("bad"));
        // lives is stored as a JSON number and mode as a string.
        assertEquals("{\"lives\":3,\"mode\":\"hard\"}", unity.onGetSuperPropertys());
        unity.onUnregisterSuperProperty("mode");
        assertEquals("{\"lives\":3}", unity.onGetSuperPropertys());
    }

    @Test
    public void googlePlayPurchaseValidationReachesSwrveAndAdjust() {
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_100\",\"quantity\":1}";
        unity.onValidateInAppPurchase("public-key", "signature", purchase, "0.99", "USD");
        // This purchase JSON has no productId, and the log shows it added no Swrve entry.
        unity.validateInAppPurchase("public-key", "signature", "{}", "0.99", "USD");
        assertEquals("[iapPlay(gems_100, 0.99, USD)]", SwrveSDK.calls.toString());
        // Adjust takes it with the purchase token of the shipped event list.
        assertEquals("trackEvent(YOUR_ADJUST_PURCHASE_TOKEN, GPA.1, 0.99 USD, {orderId=GPA.1, productId=gems_100})",
                Adjust.calls.get(0));
    }
}
