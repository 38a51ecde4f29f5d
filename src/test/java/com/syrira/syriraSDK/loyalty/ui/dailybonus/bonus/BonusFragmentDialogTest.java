package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BonusFragmentDialogTest {

    /** The daily-bonus screen's part: it hears of the claim. */
    public static class Host extends FragmentActivity implements BonusFragmentDialog.DailyBonusDialogFragmentListener {
        int claims;

        @Override
        public void onDailyBonusClaimed() {
            claims++;
        }
    }

    @Test
    public void claimedTileIsReportedAndItsStatusKeptForRestore() throws Exception {
        LoyaltyTestSupport.startSyrira(true);
        JSONObject bonus = new JSONObject(LoyaltyTestSupport.get("dailybonus/daily"));
        StepToClaim step = (StepToClaim) JsonParser.parse(new StepToClaim(), bonus.getJSONObject("stepToClaim").toString());
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final BonusFragmentDialog dialog = BonusFragmentDialog.newInstance(step, "daily");
        dialog.show(host.getSupportFragmentManager(), "bonus");
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.getView() != null;
            }
        });

        dialog.getView().findViewById(R.id.include3).performClick();
        LoyaltyTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return host.claims == 1;
            }
        });
        Bundle state = new Bundle();
        dialog.onSaveInstanceState(state);
        assertEquals(200, state.getInt("status"));
    }
}
