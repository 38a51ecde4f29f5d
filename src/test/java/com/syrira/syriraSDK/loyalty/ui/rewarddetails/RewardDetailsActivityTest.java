/*
 * Follows spend points from the home to the "Shop" group's reward details, which lists two
 * rewards. A tap on the 1,000-point reward opens no redeem dialog, and a tap on the other one
 * opens it. Confirming the dialog redeems coins_100 through the game's callback, shows "Success"
 * and lowers the player's points by exactly 100.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.Screens;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardDetailsActivityTest {

    @Test
    public void spendPointsGroupRewardIsRedeemedThroughTheDialogAndTheGame() throws Exception {
        Screens screens = new Screens();
        MainMenuActivity home = screens.home();
        home.findViewById(R.id.button_spend_points).performClick();
        SpendPointsActivity spend = Screens.open(SpendPointsActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView groups = Screens.list(spend, R.id.recyclerview_list);
        assertEquals("Shop", Screens.text(Screens.row(groups, 0), R.id.textview_spend_item_title));
        Screens.row(groups, 0).performClick();
        // The group row only starts an intent, which the test opens itself.
        Intent group = shadowOf(spend).getNextStartedActivity();
        RewardDetailsActivity screen = Screens.open(RewardDetailsActivity.class, group);
        RecyclerView rewards = Screens.list(screen, R.id.recyclerview_list);
        assertEquals(2, rewards.getAdapter().getItemCount());
        assertEquals("1,000 points", Screens.text(Screens.row(rewards, 1), R.id.textview_reward_item_points));

        // 1,000 points are more than the player has: no dialog.
        Screens.row(rewards, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under REDEEM_DIALOG means the tap was refused before any dialog.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(RewardDetailsActivity.REDEEM_DIALOG));
        // The balance is read just before redeeming, so the final check does not depend on the
        // starting points.
        long points = Loyalty.getInstance().getCurrentPoints();
        Screens.row(rewards, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(RewardDetailsActivity.REDEEM_DIALOG);
        // Confirming starts the redemption. gameAnswers then reports delivery so the server can
        // finish it.
        dialog.getView().findViewById(R.id.confirm_button).performClick();
        screens.gameAnswers(true);
        assertEquals("coins_100", ((Redeemable) screens.game[0]).getSku());
        assertEquals("Success", Screens.resultTitle(screen));
        // The balance must drop by the reward's 100 points, so 250 before gives 150 after.
        assertEquals(points - 100, Loyalty.getInstance().getCurrentPoints());
    }
}
