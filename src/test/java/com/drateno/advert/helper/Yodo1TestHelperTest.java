package com.drateno.advert.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adcolony.sdk.AdColonyAdView;
import com.drateno.advert.AdsTestGame;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.valdanor.steppypants.SteppyPantsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Yodo1TestHelperTest {

    /**
     * A listed test device gets a "Test Mode" button. Its panel shows the app key and device id,
     * and its buttons show and hide a banner.
     */
    @Test
    public void testDeviceGetsThePanelWhoseButtonsPlayAds() throws Exception {
        ActivityController<SteppyPantsActivity> controller = AdsTestGame.start();
        // the stand-in's config lists this device id as a test device of source "PA"
        Yodo1SharedPreferences.put(RuntimeEnvironment.getApplication(), "YDEVICEID", "drateno-test-device");
        final SteppyPantsActivity game = controller.setup().get();
        final ViewGroup content = game.findViewById(android.R.id.content);
        // Waits for both the button and a loaded banner, so the BannerAd click below has something
        // to show.
        AdsTestGame.await(() -> child(content, "Test Mode") != null
                && Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("adcolony").hasLoadBanner());

        child(content, "Test Mode").performClick();
        // The panel is a PopupWindow rather than a child of the content view, so it is found
        // through the application's shadow.
        PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup buttons = (ViewGroup) panel.getContentView();
        // The first child of the panel is the info line; the buttons follow it.
        assertEquals("AppKey: YOUR_DRATENO_APP_KEY\nDeviceId: drateno-test-device",
                ((TextView) buttons.getChildAt(0)).getText().toString());

        child(buttons, "BannerAd").performClick();
        AdsTestGame.idleFor(1);
        assertTrue(child(content, null) instanceof AdColonyAdView);
        child(buttons, "HideBannerAd").performClick();
        // Hiding removes the banner view at once, without any idling.
        assertNull(child(content, null));
    }

    /** The button with that text, or (text null) the banner. */
    private static View child(ViewGroup parent, String text) {
        // Only direct children are searched.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (text == null ? view instanceof AdColonyAdView
                    : view instanceof Button && text.equals(((Button) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }
}
