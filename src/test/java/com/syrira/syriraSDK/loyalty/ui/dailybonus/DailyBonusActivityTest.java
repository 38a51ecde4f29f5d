/*
 * Walks the daily bonus screen from the home's "Daily bonus" tactic. The list has one row per step
 * the server reports, and only the step to claim opens the bonus dialog. The dialog shows four
 * tiles with their points hidden; tapping one claims it, moves the server's step on by one and
 * reveals that tile's points. The activity is then recreated to check that the restored dialog
 * keeps the claimed status and reveals no second tile. The server's dailybonus/daily answer is
 * read before and after, so the test follows its step rather than fixed numbers.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.ui.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DailyBonusActivityTest {

    @Test
    public void stepToClaimOpensFourTilesAndATapRevealsAndClaimsItsPoints() throws Exception {
        Screens screens = new Screens();
        // The controller is kept, not only the activity, so recreate can be called at the end.
        ActivityController<DailyBonusActivity> controller = Robolectric.buildActivity(DailyBonusActivity.class,
                Screens.tapTactic(screens.home(), "Daily bonus")).setup();
        DailyBonusActivity screen = controller.get();
        final RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        JSONObject bonus = new JSONObject(LoyaltyTestSupport.get("dailybonus/daily"));
        // Steps are 1-based and adapter positions 0-based. The step to claim is row step - 1 and
        // row step is the next one; for step 3 that is row 2, and row 3 is locked.
        final int step = bonus.getJSONObject("stepToClaim").getInt("step");
        assertEquals(bonus.getInt("totalSteps"), list.getAdapter().getItemCount());
        // The claimable row's status frame holds a TextView reading "Claim" as its first child.
        // After the claim the wait below expects an ImageView there instead.
        assertEquals("Claim", ((TextView) ((ViewGroup) Screens.row(list, step - 1)
                .findViewById(R.id.framelayout_dailybonus_status)).getChildAt(0)).getText().toString());

        // A locked step opens nothing; the step to claim opens the tiles.
        Screens.row(list, step).performClick();
        // Idling runs posted fragment transactions, so findFragmentByTag sees any dialog the click
        // committed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(DailyBonusActivity.BONUS_DIALOG));
        Screens.row(list, step - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DailyBonusActivity.BONUS_DIALOG);
        // The dialog's view is created after the transaction runs, so the test waits for it before
        // reading tiles.
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.getView() != null;
            }
        });
        int[] tiles = {R.id.include1, R.id.include2, R.id.include3, R.id.include4};
        for (int tile : tiles) {
            // Before any tap, all four tiles hide their points text.
            assertEquals(View.GONE, dialog.getView().findViewById(tile).findViewById(R.id.textview_item_bonus_points).getVisibility());
        }

        View tapped = dialog.getView().findViewById(R.id.include2);
        tapped.performClick();
        // The claim moves the bonus on and the list shows the step as taken.
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both conditions must hold at once: the server's step has moved to step + 1, and
                // the list row has been rebound to show an ImageView.
                return new JSONObject(LoyaltyTestSupport.get("dailybonus/daily")).getJSONObject("stepToClaim").getInt("step") == step + 1
                        && ((ViewGroup) list.findViewHolderForAdapterPosition(step - 1).itemView
                        .findViewById(R.id.framelayout_dailybonus_status)).getChildAt(0) instanceof ImageView;
            }
        });
        String points = Screens.text(tapped, R.id.textview_item_bonus_points);
        assertEquals(View.VISIBLE, tapped.findViewById(R.id.textview_item_bonus_points).getVisibility());
        // Only 10, 20, 50 or 100 points are accepted. The shown text is passed as the message so a
        // failure reports it.
        assertTrue(points, points.matches("(10|20|50|100) points"));
        // The claim's status is kept for the dialog's restore.
        Bundle state = new Bundle();
        dialog.onSaveInstanceState(state);
        // The dialog saves the claim's status under "status", and 200 is expected after a
        // successful claim.
        assertEquals(200, state.getInt("status"));

        // The dialog recreated after the claim (a rotation) reveals no second tile.
        controller.recreate();
        // After recreate the dialog is looked up again in the new activity's fragment manager
        // under the same tag.
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(DailyBonusActivity.BONUS_DIALOG);
        View other = restored.getView().findViewById(R.id.include3);
        other.performClick();
        // Idling 2 s lets any delayed reveal run, so GONE afterwards means no reveal happened
        // rather than one still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, other.findViewById(R.id.textview_item_bonus_points).getVisibility());
    }
}
