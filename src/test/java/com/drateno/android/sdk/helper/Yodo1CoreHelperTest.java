/*
 * Checks that application and activity lifecycle events reach the core helper hub and its helpers,
 * that the first launch on the Drateno channel shows the consent text, and that an activation code
 * pays its reward once per device. The lifecycle test reads private fields by reflection: the
 * hub's startedActivities counter rises on each start and falls on each stop, and the Google Play
 * pay adapter's billingClient exists after create and is null after destroy. The consent test
 * edits the shared basic config in place and restores it in finally, because that Properties
 * object outlives the test.
 */
package com.drateno.android.sdk.helper;

import static com.drateno.android.sdk.Yodo1PaymentServiceTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.open.Yodo1Verify;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.pay.PayAdapterGooglePlay;
import com.drateno.share.Yodo1ShareAdapterFactory;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1CoreHelperTest {

    @Test
    public void applicationAndActivityEventsReachTheHubAndItsHelpersOnce() {
        // application create: the share adapters are made and the channel's pay adapter is found
        assertNotNull(Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno"));
        // The cast assumes the GooglePlay channel's pay adapter is a PayAdapterGooglePlay and
        // fails the test otherwise.
        PayAdapterGooglePlay pay = (PayAdapterGooglePlay) ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay").getPayAdapter();
        Yodo1CoreHelper hub = Yodo1CoreHelper.getInstance();

        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertSame(controller.get(), Yodo1Builder.getInstance().getActivity());
        assertNotNull(ReflectionHelpers.getField(pay, "billingClient"));
        // Read as a baseline instead of assumed to be zero, because the hub is a singleton that
        // may already count other activities.
        int started = ReflectionHelpers.getField(hub, "startedActivities");
        controller.start().resume();
        assertTrue(hub.isForeground());
        assertEquals(started + 1, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        controller.pause().stop();
        assertEquals(started, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        // restart runs onRestart and onStart without a new create, so the counter rises again.
        controller.restart();
        assertEquals(started + 1, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        controller.stop().destroy();
        assertEquals(started, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        // Destroying the activity releases the pay adapter's billing client and leaves the field
        // null.
        assertNull(ReflectionHelpers.getField(pay, "billingClient"));
    }

    @Test
    public void theFirstLaunchOnAConsentChannelShowsTheConsentText() throws Exception {
        // The original channel code is kept so that finally can put it back after the config is
        // switched to Drateno.
        String channel = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("channel_code");
        Properties config = ReflectionHelpers.getField(Yodo1PropertiesUtils.getInstance(), "basicConfig");
        config.setProperty("channel_code", "Drateno");
        try {
            UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            // getLatestAlertDialog gives the last dialog shown during setup(); if no dialog was
            // shown, the call fails.
            CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
            assertEquals(RR.stringTo(game, "drateno_string_user_consent"), message.toString());
        } finally {
            config.setProperty("channel_code", channel);
        }
    }

    @Test
    public void anActivationCodeGivesItsRewardOncePerDevice() throws Exception {
        StandInServer.start();
        List<Object[]> answers = new ArrayList<>();
        // Records the result code, error number and reward of each answer; the message and comment
        // arguments are not used.
        Yodo1VerifyCodeCallback callback = (code, error, msg, reward, comment) -> answers.add(new Object[]{code, error, reward});
        Yodo1Verify.verifyActivationcode("zorble-welcome", callback);
        await(() -> answers.size() == 1);
        assertEquals(Yodo1ResultCallback.ResultCode.Success, answers.get(0)[0]);
        assertEquals(500, ((JSONObject) answers.get(0)[2]).getInt("coins"));
        // The upper-case form counts as the code already used, so the second answer is Failed with
        // error 1003.
        Yodo1Verify.verifyActivationcode("ZORBLE-WELCOME", callback); // the same device again
        await(() -> answers.size() == 2);
        assertEquals(Yodo1ResultCallback.ResultCode.Failed, answers.get(1)[0]);
        assertEquals(1003, answers.get(1)[1]);
    }
}
