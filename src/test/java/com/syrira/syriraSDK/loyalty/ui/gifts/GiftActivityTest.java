package com.syrira.syriraSDK.loyalty.ui.gifts;

import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.Screens;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GiftActivityTest {

    @Test
    public void giftPackTheGameCouldNotDeliverIsRefusedWithTheRewardError() throws Exception {
        Screens screens = new Screens();
        GiftActivity screen = Screens.open(GiftActivity.class, Screens.tapTactic(screens.home(), "Gift packs"));
        RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        JSONArray packs = new JSONArray(LoyaltyTestSupport.get("giftpacks"));
        // One row per pack the server returns, so the count follows the server's data rather than
        // a fixed number.
        assertEquals(packs.length(), list.getAdapter().getItemCount());
        // Packs still to open come first.
        String code = Screens.text(Screens.row(list, 0), R.id.textview_gift_item_title);

        Screens.row(list, 0).findViewById(R.id.textview_reward_item_get).performClick();
        // false makes the game answer that the pack was not delivered, which must end in the
        // reward-error result.
        screens.gameAnswers(false);
        // The game received the tapped row's redeemable, so its ref code matches that row's title.
        assertEquals(code, ((Redeemable) screens.game[0]).getRefCode());
        assertEquals("Reward error", Screens.resultTitle(screen));
    }
}
