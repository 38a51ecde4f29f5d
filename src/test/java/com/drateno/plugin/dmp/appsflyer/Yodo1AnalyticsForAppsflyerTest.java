/*
 * Exercises the AppsFlyer plug-in through the game's entry points: a Unity request for an invite
 * link, a login that sets the customer user id, and a mediation ad event. start initialises the
 * plug-in with an empty JSON config on a created activity. The link answer arrives as a
 * UnityPlayer message, polled while the main looper idles. The ad event is counted in ShadowLog
 * with YLog switched on.
 */
package com.drateno.plugin.dmp.appsflyer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerProperties;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.dmp.Yodo1AnalyticsManager;
import com.drateno.android.sdk.unity.local.UnityYodo1AnalyticsLocal;
import com.drateno.sdk.kit.YLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The real AppsFlyer SDK with the shipped placeholder dev key and OneLink template. The test JVM
 * sends HTTP through a proxy on 127.0.0.1 that refuses (the surefire argLine), so nothing reaches
 * its servers; without its server the invite link is answered as the long link.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForAppsflyerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityYodo1Analytics.initSDK(activity, "{}");
    }

    /** The game names its receiver, then asks for a link. */
    @Test
    public void inviteLinkIsGeneratedAndAnswered() throws Exception {
        // The receiver names live on com.drateno.android.sdk.unity.UnityYodo1Analytics, a
        // different class from the imported one used for initSDK.
        com.drateno.android.sdk.unity.UnityYodo1Analytics.gameObjectName = "Invite";
        com.drateno.android.sdk.unity.UnityYodo1Analytics.callbackName = "OnLink";
        // Cleared so the first message is this request's answer.
        UnityPlayer.messages.clear();
        new UnityYodo1AnalyticsLocal().onCustomEventAppsflyer("generatelink",
                "{\"channel\":\"share\",\"campaign\":\"spring\",\"brandDomain\":\"go.example.com\"}");
        // Up to 100 rounds of 50 ms, about 5 s, stopping once any message arrives. If none does,
        // get(0) below throws.
        for (int i = 0; i < 100 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String message = UnityPlayer.messages.get(0);
        assertTrue(message.startsWith("Invite.OnLink("));
        // The message is Invite.OnLink(json), so the prefix and the closing bracket are cut off
        // before parsing.
        JSONObject answer = new JSONObject(message.substring("Invite.OnLink(".length(), message.length() - 1));
        assertEquals(1, answer.getInt("status"));
        String link = answer.getString("data");
        // The request's campaign spring shows up as c=spring in the link.
        assertTrue(link, link.contains("pid=af_app_invites") && link.contains("c=spring"));
    }

    @Test
    public void loginOfAnAccountSetsTheCustomerUserId() throws Exception {
        Yodo1AnalyticsManager.getInstance().login(new JSONObject("{\"accountId\":\"player-7\",\"from\":\"Google\"}"));
        // The accountId player-7 is what AppsFlyerProperties now holds as APP_USER_ID.
        assertEquals("player-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    /** Seen in the plug-in's log. */
    @Test
    public void adEventsOfTheMediationReachAppsFlyer() {
        ShadowLog.clear();
        // The line is logged only while YLog is on. It is switched off in finally so later tests
        // run without it.
        YLog.setOnLog(true);
        try {
            AppsflyerUtils.AF_Event(app, AppsflyerUtils.AF_AD_MONETIZED_EVENT_NAME, "AdColony", "success",
                    AppsflyerUtils.AD_TYPE_VIDEO);
        } finally {
            YLog.setOnLog(false);
        }
        int reached = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf guards a null msg, and exactly one line with this prefix must appear.
            reached += String.valueOf(item.msg).startsWith("onEventAppsflyer eventId: Ad_Monetized KV:") ? 1 : 0;
        }
        assertEquals(1, reached);
    }
}
