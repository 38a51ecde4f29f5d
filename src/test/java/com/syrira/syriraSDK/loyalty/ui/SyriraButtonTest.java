package com.syrira.syriraSDK.loyalty.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.SyriraEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SyriraButtonTest {

    @Test
    public void iconShowsTheServersBadgeHidesAndOpensTheHome() throws Exception {
        StandInServer.start();
        // Control-group answers are switched on only around startup, and the finally turns them
        // off even if startup throws, so later requests get the plain answers.
        SyriraEndpoints.controlGroups(true, true);
        try {
            LoyaltyTestSupport.startSyrira(true);
        } finally {
            SyriraEndpoints.controlGroups(false, false);
        }
        assertTrue(Syrira.getInstance().isUserInControlGroup());
        assertTrue(Syrira.getInstance().isUserInPricingControlGroup());
        int total = new JSONObject(LoyaltyTestSupport.get("loyalty")).getJSONObject("notifications").getInt("total");
        assertTrue(total > 0);
        final int[] heard = {-1};
        // The assertion right after needs the listener to be called at once with the current count
        // when it is set, before any later update.
        Syrira.getInstance().setNotificationListener(count -> heard[0] = count);
        assertEquals(total, heard[0]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        SyriraButton button = new SyriraButton(host);
        // The button starts invisible, so the VISIBLE check below shows that showLoyIcon itself
        // made it visible.
        button.setVisibility(View.INVISIBLE);
        frame.addView(button, 120, 120);

        button.showLoyIcon("icons/loyalty.png");
        button.setmBackgroundColor(Color.RED);
        // A draw pass onto a 120 by 120 bitmap comes before the private strokePaint field is read
        // by reflection, to see the red set just above.
        button.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.RED, ((Paint) ReflectionHelpers.getField(button, "strokePaint")).getColor());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isShowNotification());
        assertEquals(total, button.getBadgeNumber());

        button.hideLoyIcon();
        assertEquals(View.INVISIBLE, button.getVisibility());

        // hideLoyIcon left the button invisible, so it is shown again first; the click must open
        // MainMenuActivity and hide the button again.
        button.setVisibility(View.VISIBLE);
        button.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(View.INVISIBLE, button.getVisibility());
    }
}
