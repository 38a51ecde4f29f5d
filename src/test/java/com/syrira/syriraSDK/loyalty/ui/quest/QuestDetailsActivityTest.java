/*
 * Opens quests from the home's "Quests" tactic and checks the two groups' titles and statuses. It
 * then claims the completed group's reward through the game's callback, ending in a "Success"
 * result dialog. The redeemable handed to the game is identified by the group's ref code.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuestDetailsActivityTest {

    @Test
    public void completedQuestGroupsRewardIsClaimedThroughTheGame() throws Exception {
        Screens screens = new Screens();
        QuestDetailsActivity screen = Screens.open(QuestDetailsActivity.class, Screens.tapTactic(screens.home(), "Quests"));
        RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View group = Screens.row(list, 0);
        assertEquals("Beginner", Screens.text(group, R.id.textview_quest_title));
        assertEquals("Completed", Screens.text(group, R.id.item_status));
        assertEquals("Active", Screens.text(Screens.row(list, 1), R.id.item_status));

        // The get button takes no second tap within a second of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A single click on the completed group's reward button is expected to start the
        // redemption. gameAnswers then waits for the callback's redemption id.
        group.findViewById(R.id.reward_button).performClick();
        screens.gameAnswers(true);
        // Quest rewards are checked by getRefCode, unlike achievements and shop rewards, which are
        // checked by getSku.
        assertEquals("quest-beginner", ((Redeemable) screens.game[0]).getRefCode());
        assertEquals("Success", Screens.resultTitle(screen));
    }
}
