package com.drateno.android.sdk.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.pay.PayAdapterGooglePlay;
import com.drateno.share.Yodo1ShareAdapterFactory;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class Yodo1CoreHelperTest {

    @Test
    public void applicationAndActivityEventsReachTheHubAndItsHelpersOnce() {
        // application create: the share adapters are made and the channel's pay adapter is found
        assertNotNull(Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno"));
        PayAdapterGooglePlay pay = (PayAdapterGooglePlay) ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay").getPayAdapter();
        Yodo1CoreHelper hub = Yodo1CoreHelper.getInstance();

        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertSame(controller.get(), Yodo1Builder.getInstance().getActivity());
        assertNotNull(ReflectionHelpers.getField(pay, "billingClient"));
        int started = ReflectionHelpers.getField(hub, "startedActivities");
        controller.start().resume();
        assertTrue(hub.isForeground());
        assertEquals(started + 1, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        controller.pause().stop();
        assertEquals(started, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        controller.restart();
        assertEquals(started + 1, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        controller.stop().destroy();
        assertEquals(started, (int) ReflectionHelpers.getField(hub, "startedActivities"));
        assertNull(ReflectionHelpers.getField(pay, "billingClient"));
    }

    @Test
    public void theFirstLaunchOnAConsentChannelShowsTheConsentText() throws Exception {
        String channel = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("channel_code");
        Properties config = ReflectionHelpers.getField(Yodo1PropertiesUtils.getInstance(), "basicConfig");
        config.setProperty("channel_code", "Drateno");
        try {
            UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
            assertEquals(RR.stringTo(game, "drateno_string_user_consent"), message.toString());
        } finally {
            config.setProperty("channel_code", channel);
        }
    }
}
