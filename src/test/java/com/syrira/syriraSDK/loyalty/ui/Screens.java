package com.syrira.syriraSDK.loyalty.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the loyalty screens as a player does: the home, its rows, the game's side of a redemption.
 */
public final class Screens {

    /** What the game was handed: the item and the redemption id. */
    public final Object[] game = new Object[2];

    /** A started session with the game's redeem callback and the home showing the stand-in's tactics. */
    public MainMenuActivity home() throws Exception {
        LoyaltyTestSupport.startSyrira(true);
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
                game[0] = redeemable;
                // gameAnswers polls game[1], so game[0] is set first and is already in place when
                // that wait ends.
                game[1] = redemptionId;
            }
        });
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Waits for the tactics to load and lays them out, so that tapTactic finds a holder for
        // each row.
        list(home, R.id.recyclerview_tactics);
        return home;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the home opens when the tactic of that title is tapped. */
    public static Intent tapTactic(MainMenuActivity home, String title) {
        RecyclerView tactics = home.findViewById(R.id.recyclerview_tactics);
        for (int i = 0; i < tactics.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows that are not laid out. home()
            // lays the list out through list() beforehand.
            View row = tactics.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.textview_tactic_item_title)).getText().toString())) {
                // The loop does not stop at a match: every row with that title is clicked. If
                // nothing matched, no activity was started by the taps.
                row.performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The list once it has rows, laid out so every row has its holder. */
    public static RecyclerView list(Activity screen, int id) throws Exception {
        final RecyclerView list = screen.findViewById(id);
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // A spec of 0 is UNSPECIFIED with size 0. The layout then gives a fixed 1000 x 5000 frame,
        // tall enough for these lists to bind every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the game's callback and answers it as the game does. */
    public void gameAnswers(boolean delivered) throws Exception {
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return game[1] != null;
            }
        });
        // Answers with the id the game was handed. Passing false reports the redemption as not
        // completed.
        Syrira.getInstance().redemptionIsCompleted(delivered, (String) game[1]);
    }

    /** The title of the result dialog the screen shows once the server has answered. */
    public static String resultTitle(final FragmentActivity screen) throws Exception {
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return resultDialog(screen) != null;
            }
        });
        return text(resultDialog(screen).getView(), R.id.textview_general_dialog_status_title);
    }

    private static Fragment resultDialog(FragmentActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // The result dialog is found by its status-title view, not by a tag, and the first
            // fragment holding that view wins.
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.textview_general_dialog_status_title) != null) {
                return fragment;
            }
        }
        return null;
    }
}
