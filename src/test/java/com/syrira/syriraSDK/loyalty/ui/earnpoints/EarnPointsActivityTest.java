/*
 * Taps the home's earn points button, opens the activity it started, and checks the earn list: a
 * tip row first, then one way to earn worth 10 points, two rows in all.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.ui.Screens;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EarnPointsActivityTest {

    @Test
    public void earnButtonShowsTheTipAboveTheWaysToEarn() throws Exception {
        MainMenuActivity home = new Screens().home();
        home.findViewById(R.id.button_earn_points).performClick();
        // Robolectric records the started intent instead of launching it, so the test opens that
        // intent itself.
        EarnPointsActivity screen = Screens.open(EarnPointsActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        // Two rows: the tip at position 0 and the single earn entry at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Come back every day", Screens.text(Screens.row(list, 0), R.id.textview_tip_title));
        assertEquals("10", Screens.text(Screens.row(list, 1), R.id.textview_earn_item_points));
    }
}
