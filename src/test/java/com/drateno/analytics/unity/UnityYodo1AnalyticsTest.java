package com.drateno.analytics.unity;

import static com.drateno.android.dmp.DmpTestSupport.config;
import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.swrve.sdk.SwrveSDK;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's analytics calls, made as the Unity bridge (UnityYodo1AnalyticsLocal) hands them on,
 * reach the plug-ins that implement them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AnalyticsTest {

    @Before
    public void start() throws Exception {
        config("dmp_key_swrve_appId", "4321");
        config("dmp_key_swrve_apiKey", "swrve-key");
        Yodo1AnalyticsHelper.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityYodo1Analytics.initSDK(activity, "{}");
        Adjust.calls.clear();
        SwrveSDK.calls.clear();
        UMGameAgent.calls.clear();
    }

    @Test
    public void customEventReachesUMengAndAdjust() {
        UnityYodo1Analytics.onCustomEvent("level_up", "{\"Token\":\"adj1\",\"level\":3}");
        assertEquals(1, count(UMGameAgent.calls, "onEvent(level_up, {level=3, Token=adj1})"));
        assertEquals(1, Adjust.calls.size());
        assertTrue(Adjust.calls.get(0).startsWith("trackEvent(adj1, "));

        // Text that is no JSON object sends the event without parameters.
        UnityYodo1Analytics.onCustomEvent("opened", "not json");
        assertEquals(1, count(UMGameAgent.calls, "onEvent(opened)"));
    }

    @Test
    public void levelsChargesRewardsAndItemsReachUMeng() {
        Yodo1Analytics.onMissionBegion("L1");
        Yodo1Analytics.onMissionCompleted("L1");
        Yodo1Analytics.onMissionFailed("L2", "fell");
        // orderId, product, coins, currency, price, payment type 1 (UMeng source 4)
        Yodo1Analytics.onChargeRequest("o-1", "gems", 100, "USD", 0.99, 1);
        Yodo1Analytics.onChargeSuccess("o-1");
        Yodo1Analytics.onChargeSuccess("o-1");
        Yodo1Analytics.onReward(50, 12, "daily");
        Yodo1Analytics.onPurchase("hat", 2, 30);
        Yodo1Analytics.onUseItem("potion", -1, 5);
        assertEquals("[startLevel(L1), finishLevel(L1), failLevel(L2), pay(0.99, 100.0, 4), "
                + "bonus(50.0, 1), buy(hat, 2, 30.0), use(potion, 0, 5.0)]", UMGameAgent.calls.toString());
    }

    @Test
    public void superPropertyRegisteredIsReadBackAsText() {
        UnityYodo1Analytics.onClearSuperProperties();
        UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue("lives", "3");
        UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue("bad", "three");
        UnityYodo1Analytics.onRegisterSuperProperty("mode", "hard");
        assertEquals("3", UnityYodo1Analytics.onGetSuperProperty("lives"));
        assertNull(UnityYodo1Analytics.onGetSuperProperty("bad"));
        assertEquals("{\"lives\":3,\"mode\":\"hard\"}", UnityYodo1Analytics.onGetSuperPropertys());
        UnityYodo1Analytics.onUnregisterSuperProperty("mode");
        assertEquals("{\"lives\":3}", UnityYodo1Analytics.onGetSuperPropertys());
    }

    @Test
    public void googlePlayPurchaseValidationReachesSwrve() {
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_100\",\"quantity\":1}";
        Yodo1Analytics.onValidateInAppPurchase("public-key", "signature", purchase, "0.99", "USD");
        UnityYodo1Analytics.onValidateInAppPurchase("public-key", "signature", "{}", "0.99", "USD");
        assertEquals("[iapPlay(gems_100, 0.99, USD)]", SwrveSDK.calls.toString());
    }
}
