/*
 * Drives the Unity-facing entry points for SDK init, payments, share and games services under
 * Robolectric, and reads their answers from UnityPlayer.messages, where each one is recorded as
 * target(json). start brings up StandInServer, points it at the hub config, builds a
 * UnityPlayerActivity, initialises the SDK and waits for the online config to be stored. unpaid
 * resets the billing answer and the config property so nothing carries into the next test. message
 * polls until a message for one target appears, strips its wrapper, clears the list and parses the
 * JSON, so answers are read one at a time in call order.
 */
package com.drateno.android.sdk.unity.local;

import static com.drateno.android.sdk.Yodo1PaymentServiceTest.await;
import static com.drateno.android.sdk.Yodo1PaymentServiceTest.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.billingclient.api.BillingClient;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.local.Yodo1PurchaseLocal;
import com.drateno.android.sdk.local.Yodo1ShareLocal;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.share.entry.ChannelShareInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * What the game's Unity scripts call: SDK init, purchases, share and games services, through the
 * running program (Yodo1Application, the hub, the channel adapters and the stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHubTest {
    /**
     * Also set as UnityPlayer.currentActivity in start, so the Unity entry points find it.
     */
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The server must be running before initSDK, because init fetches the online config from
        // it.
        StandInServer.start();
        // this game's config: no ThinkingData
        System.setProperty("standin.config", getClass().getResource("/standin/hub_config.json").getPath());
        // Left-over messages from an earlier test would otherwise match in message and be returned
        // as this test's answer.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The appKey passed here is what the init test later expects under game_appkey.
        UnityYodo1SDKLocal.initSDK("{\"appKey\":\"zorble-key\",\"regionCode\":\"US\"}");
        // the config has arrived (and the hub has handed it on) while this game's config is served
        await(() -> Yodo1SharedPreferences.getString(activity, "OnlineConfigParams_TestDeviceSource") != null);
        // the purchase entry accepts one call a second
        ReflectionHelpers.setStaticField(Yodo1PurchaseLocal.class, "callTime", 0L);
    }

    @After
    public void unpaid() {
        // Billing answers unpaid by default. Resetting it keeps a test that set paid from turning
        // the next test's first purchase into a success.
        BillingClient.answerPaidForTest(false);
        System.clearProperty("standin.config");
    }

    /** The message sent to the given Unity object, its JSON; waits for it. */
    static JSONObject message(String target) throws Exception {
        // For example, target "Shop.OnPay" matches "Shop.OnPay({...})".
        String prefix = target + "(";
        String[] found = new String[1];
        await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    // When several messages match, the loop keeps the last one in list order.
                    if (m.startsWith(prefix)) {
                        // The cut drops the prefix and the closing parenthesis:
                        // "Shop.OnPay({\"code\":1})" becomes "{\"code\":1}".
                        found[0] = m.substring(prefix.length(), m.length() - 1);
                    }
                }
            }
            return found[0] != null;
        });
        // Every message is cleared, not just this target's, so the next call waits for a fresh
        // answer.
        UnityPlayer.messages.clear();
        return new JSONObject(found[0]);
    }

    @Test
    public void initSdkFetchesConfigStoresConsentLinksAndWiresPayAndAccount() throws Exception {
        // The served config turns TD_Switch off, so getting "off" rather than the "on" default
        // shows that config was applied.
        assertEquals("off", Yodo1OnlineConfig.getInstance().getConfigParam("TD_Switch", "on"));
        await(() -> Yodo1SharedPreferences.getString(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK) != null);
        assertEquals("zorble-key", Yodo1SharedPreferences.getString(activity, "game_appkey"));
        assertTrue(Yodo1SharedPreferences.getString(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK).contains("privacy"));
        // init also brings the account adapter to connected, which the games-services test depends
        // on.
        assertTrue(UnityYodo1UserAccountLocal.isConnected());
        UnityYodo1PaymentLocal.querySubscriptions("Shop", "OnSubs");
        JSONObject subs = message("Shop.OnSubs");
        assertEquals(Yodo1PayHelper.RESULT_TYPE_SUBSCRIPTIONS, subs.getInt("resulType"));
        // With nothing bought, the subscriptions answer carries an empty data array.
        assertEquals(0, subs.getJSONArray("data").length());
    }

    @Test
    public void purchaseOfAnUnknownProductAnswersNotFound() throws Exception {
        // A product id absent from the config answers PAY_PRODUCT_NOT_FOUND without reaching
        // billing.
        UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.nothing", 3, "", "Shop", "OnPay");
        assertEquals(Yodo1PayHelper.PAY_PRODUCT_NOT_FOUND, message("Shop.OnPay").getInt("code"));
    }

    @Test
    public void purchaseIsUnpaidByDefaultAndPaidWhenBillingAnswersPaid() throws Exception {
        UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.coins_small", 3, "server1##player1", "Shop", "OnPay");
        JSONObject result = message("Shop.OnPay");
        assertEquals(Yodo1PayHelper.RESULT_TYPE_PAY, result.getInt("resulType"));
        // The first purchase runs against the default unpaid billing answer, so it fails but still
        // names its product.
        assertEquals(Yodo1PayHelper.PAY_FAILED, result.getInt("code"));
        assertEquals("com.valdanor.steppypants.coins_small", result.getString("productId"));
        // Reset again so this second purchase is not refused for coming within the same second as
        // the first.
        ReflectionHelpers.setStaticField(Yodo1PurchaseLocal.class, "callTime", 0L);
        BillingClient.answerPaidForTest(true);
        // Log capture is switched on so logged can find the order-submit line; the finally block
        // turns it off even when an assertion fails.
        YLog.setOnLog(true);
        try {
            UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.coins_large", 3, "server1##player1", "Shop", "OnPay");
            result = message("Shop.OnPay");
            assertEquals(Yodo1PayHelper.PAY_SUCCESS, result.getInt("code"));
            String orderId = result.getString("orderId");
            // Success is reported to Unity before the order is submitted, so this waits for the
            // submit log of that same order id.
            await(() -> logged("submit order " + orderId + ": STOP_LOOP_SUCCESSFUL"));
        } finally {
            YLog.setOnLog(false);
        }
    }

    @Test
    public void restoreAndVerifyAnswerTheOwnedProducts() throws Exception {
        // Paid from the start, so noads is owned when restore and verify run.
        BillingClient.answerPaidForTest(true);
        UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.noads", 3, "", "Shop", "OnPay");
        String orderId = message("Shop.OnPay").getString("orderId");
        UnityYodo1PaymentLocal.restorePurchases("Shop", "OnRestore");
        JSONObject restored = message("Shop.OnRestore");
        assertEquals(Yodo1PayHelper.RESULT_TYPE_RESTORE, restored.getInt("resulType"));
        // The restore data must include the product bought just before.
        assertTrue(restored.getJSONArray("data").toString().contains("com.valdanor.steppypants.noads"));
        UnityYodo1PaymentLocal.verifyPurchases("Shop", "OnVerify");
        assertEquals(Yodo1PayHelper.RESULT_TYPE_VERIFY, message("Shop.OnVerify").getInt("resulType"));
        assertNotNull(orderId);
    }

    @Test
    public void shareSendsImageAndTextThroughTheShareSheet() throws Exception {
        // A 64 by 64 PNG written to the cache dir serves as the image to share.
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new UnityYodo1Share().share("Share", "OnShare", new JSONObject().put("image", image.getPath())
                .put("title", "Zorble Hop").put("desc", "My best walk").put("url", "https://example.com/zorble").toString());
        JSONObject result = message("Share.OnShare");
        assertEquals(4001, result.getInt("resulType"));
        assertEquals(1, result.getInt("code"));
        // The started intent is the chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The image goes out as a content URI, not as a plain file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The share writes exactly one non-empty copy of the image into the app's external
        // Pictures folder.
        File[] posters = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, posters.length);
        assertTrue(posters[0].length() > 0);

        ChannelShareInfo text = new ChannelShareInfo();
        text.setShareTitle("Zorble Hop");
        text.setShareUrl("https://example.com/zorble");
        int[] code = {-1};
        // The second share has a title and a url but no image, and its result code arrives through
        // the lambda.
        Yodo1ShareLocal.share(activity, text, (resultType, msg, sns) -> code[0] = resultType);
        assertEquals(1, code[0]);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Without an image the send is text/plain, with the title and url joined by a newline.
        assertEquals("Zorble Hop\nhttps://example.com/zorble", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gamesServicesKeepScoresAchievementsAndCloudSaves() throws Exception {
        UnityYodo1UserAccountLocal.updateScore("distance", 120);
        UnityYodo1UserAccountLocal.leaderboardsOpen();
        // leaderboardsOpen without an id opens the screen for all leaderboards.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
        UnityYodo1UserAccountLocal.achievementsUnlock("walker", 3);
        UnityYodo1UserAccountLocal.getAchievementSteps("Games", "OnSteps");
        JSONObject steps = message("Games.OnSteps");
        assertEquals(1, steps.getInt("code"));
        // The data field holds the steps object as a string, so it is parsed a second time; 3
        // matches the steps passed to achievementsUnlock.
        assertEquals(3, new JSONObject(steps.getString("data")).getInt("walker"));
        UnityYodo1UserAccountLocal.saveToCloud("progress", "level=7");
        UnityYodo1UserAccountLocal.loadToCloud("progress", "Games", "OnLoad");
        JSONObject loaded = message("Games.OnLoad");
        assertEquals(6001, loaded.getInt("resulType"));
        // The value saved above comes back under saveValue.
        assertEquals("level=7", loaded.getString("saveValue"));
        UnityYodo1UserAccountLocal.saveToCloud("progress", "level=8"); // a loaded save is closed again
        UnityYodo1UserAccountLocal.loadToCloud("progress", "Games", "OnLoad");
        assertEquals("level=8", message("Games.OnLoad").getString("saveValue"));
        // A name never saved answers with code 2 instead of a value.
        UnityYodo1UserAccountLocal.loadToCloud("never-saved", "Games", "OnLoad");
        assertEquals(2, message("Games.OnLoad").getInt("code"));
    }
}
