/*
 * Covers how the loyalty home is opened and what it shows. showLoyaltyView starts MainMenuActivity
 * only when the session's start switched loyalty on. The home's points, tactic count and spend
 * badge are compared with the server's current loyalty answer rather than fixed numbers. The
 * orientation held in shared preferences sets the home's requested orientation. showGeneralDialog
 * picks its title from the response code. Each test starts its own session.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.loyalty.ui.Screens;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainMenuActivityTest {

    @Test
    public void showLoyaltyViewOpensHomeWithTheServersPointsTacticsAndButtons() throws Exception {
        Application app = LoyaltyTestSupport.startSyrira(true);
        Syrira.getInstance().showLoyaltyView("unity");
        // Robolectric records started activities without launching them. The intent is taken from
        // the application and opened by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());

        MainMenuActivity home = Screens.open(MainMenuActivity.class, intent);
        assertEquals("", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString()); // one title: toobar_title
        RecyclerView tactics = Screens.list(home, R.id.recyclerview_tactics);
        // What the stand-in holds now (other tests may have spent points).
        JSONObject server = new JSONObject(LoyaltyTestSupport.post("loyalty", "{}"));
        // Formats points with US integer grouping, so 1234 becomes "1,234", to match the home's
        // text.
        String points = NumberFormat.getIntegerInstance(Locale.US).format(server.getJSONObject("loyalty").getJSONObject("points").getLong("current"));
        assertEquals(points + " points", ((TextView) home.findViewById(R.id.textview_main_menu_points)).getText().toString());
        // The home shows one tactic row per offer in the server's answer.
        assertEquals(server.getJSONArray("offers").length(), tactics.getAdapter().getItemCount());
        assertEquals("Daily bonus", Screens.text(Screens.row(tactics, 0), R.id.textview_tactic_item_title));
        assertEquals("Spend points", ((Button) home.findViewById(R.id.button_spend_points)).getText().toString());
        assertEquals("Earn points", ((Button) home.findViewById(R.id.button_earn_points)).getText().toString());
        TextView badge = home.findViewById(R.id.notification_spend_points);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the server's total of spend notifications.
        assertEquals(String.valueOf(server.getJSONObject("spendPoints").getJSONObject("notifications").getInt("total")), badge.getText().toString());
    }

    @Test
    public void showLoyaltyViewOpensNothingWhenLoyaltyIsDisabled() throws Exception {
        Application app = LoyaltyTestSupport.startSyrira(false);
        Syrira.getInstance().showLoyaltyView("unity");
        // With loyalty off, showLoyaltyView starts nothing, so no intent is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void orientationSettingIsAppliedAndUnsetLeavesItUnspecified() throws Exception {
        Application app = LoyaltyTestSupport.startSyrira(true);
        // Clearing the key first makes the first open see no saved orientation, whatever an
        // earlier test stored.
        Syrira.sSessionHandler.clearSharedPreferenceKey("orientation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, Screens.open(MainMenuActivity.class, new Intent(app, MainMenuActivity.class)).getRequestedOrientation());
        // The new setting is read when an activity is created, so a second activity is opened to
        // see it.
        Syrira.getInstance().setLOYOrientation(Orientation.PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Screens.open(MainMenuActivity.class, new Intent(app, MainMenuActivity.class)).getRequestedOrientation());
    }

    @Test
    public void generalDialogTellsNoInternetServerErrorAndRewardError() throws Exception {
        Application app = LoyaltyTestSupport.startSyrira(true);
        MainMenuActivity home = Screens.open(MainMenuActivity.class, new Intent(app, MainMenuActivity.class));
        // The codes and titles are parallel arrays: 105 maps to "No internet", 502 to "Server
        // error" and 1000 to "Reward error".
        int[] codes = {105, 502, 1000};
        String[] titles = {"No internet", "Server error", "Reward error"};
        for (int i = 0; i < codes.length; i++) {
            home.showGeneralDialog(new NetworkResponse(codes[i], ""));
            // Idling commits the dialog's transaction so the fragment and its view exist.
            shadowOf(Looper.getMainLooper()).idle();
            // The last fragment in the manager's list is taken as the dialog just shown.
            Fragment dialog = home.getSupportFragmentManager().getFragments().get(home.getSupportFragmentManager().getFragments().size() - 1);
            TextView title = dialog.getView().findViewById(R.id.textview_general_dialog_status_title);
            assertEquals(titles[i], title.getText().toString());
            ((DialogFragment) dialog).dismissAllowingStateLoss();
            // The dialog is dismissed and the looper idled before the next code, so the next pass
            // finds only the new dialog last.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
