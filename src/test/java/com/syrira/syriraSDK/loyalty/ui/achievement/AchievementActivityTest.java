/*
 * Opens the achievements screen from the home's "Achievements" tactic. It checks that a tap on the
 * locked "Marathon" row hands nothing to the game. A tap on the completed row is claimed through
 * the game's callback and ends in a "Success" result dialog. Row texts and counts come from the
 * server's data.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AchievementActivityTest {

    @Test
    public void completedAchievementIsClaimedThroughTheGameAndLockedOneIsNot() throws Exception {
        Screens screens = new Screens();
        AchievementActivity screen = Screens.open(AchievementActivity.class, Screens.tapTactic(screens.home(), "Achievements"));
        RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Marathon", Screens.text(Screens.row(list, 1), R.id.textview_achievement_item_title));
        assertEquals("x500", Screens.text(Screens.row(list, 1), R.id.textview_achievement_item_reward));

        // Row 1 is expected to ignore the click: the game slot is still null right after.
        Screens.row(list, 1).performClick();
        assertNull(screens.game[0]);
        Screens.row(list, 0).performClick();
        // gameAnswers waits for the redemption id from the callback and reports the item as
        // delivered, which lets the claim finish.
        screens.gameAnswers(true);
        assertEquals("ach_first_run", ((Redeemable) screens.game[0]).getSku());
        assertEquals("Success", Screens.resultTitle(screen));
        // After the claim the list expects row 1's item layout drawn at exactly 0.5 alpha, since
        // the delta is 0.
        assertEquals(0.5f, Screens.row(list, 1).findViewById(R.id.item_layout).getAlpha(), 0f);
    }
}
