/*
 * Checks when Yodo1AnalyticsForAdjust starts Adjust, reading the calls that Adjust.calls records
 * in order. onCreateApplication alone starts nothing. Each privacy setting then sets COPPA and
 * third-party sharing before onCreate and stores is_adTracking. Once a setting has been given, a
 * new instance starts at once.
 */
package com.drateno.plugin.dmp.adjust;

import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The config's channel is GooglePlay. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForAdjustTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        Adjust.calls.clear();
    }

    private void privacy(Yodo1AnalyticsForAdjust adjust, boolean consent, boolean child) {
        Yodo1Privacy privacy = new Yodo1Privacy();
        privacy.setHasUserConsent(consent);
        privacy.setAgeRestrictedUser(child);
        adjust.setPrivacy(privacy, app);
        // 800 ms of main-looper time, so work that the setting posts has run before Adjust.calls
        // is read.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
    }

    @Test
    public void onGooglePlayAdjustStartsOnlyOnceTrackingIsAllowed() {
        Yodo1AnalyticsForAdjust adjust = new Yodo1AnalyticsForAdjust();
        adjust.onCreateApplication(app);
        // No privacy setting has been given yet, so nothing is called.
        assertTrue(Adjust.calls.isEmpty());

        // A child: started without sharing or the ad id, and tracking stays refused.
        privacy(adjust, true, true);
        assertEquals("[setCoppaCompliantEnabled(true), trackThirdPartySharing(false), onCreate(YOUR_ADJUST_APP_TOKEN)]",
                Adjust.calls.toString());
        assertEquals("false", Yodo1SharedPreferences.getString(app, "is_adTracking"));

        Adjust.calls.clear();
        // Consent for an adult: the same three calls with both flags turned round, and tracking
        // stored as true.
        privacy(adjust, true, false);
        assertEquals("[setCoppaCompliantEnabled(false), trackThirdPartySharing(true), onCreate(YOUR_ADJUST_APP_TOKEN)]",
                Adjust.calls.toString());
        assertEquals("true", Yodo1SharedPreferences.getString(app, "is_adTracking"));

        // The next launch starts at once.
        Adjust.calls.clear();
        new Yodo1AnalyticsForAdjust().onCreateApplication(app);
        // count is used instead of the whole list, so only a single start is required.
        assertEquals(1, count(Adjust.calls, "onCreate(YOUR_ADJUST_APP_TOKEN)"));
    }
}
