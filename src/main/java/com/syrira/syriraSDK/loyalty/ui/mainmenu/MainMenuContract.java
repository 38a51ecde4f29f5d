/*
 * Defines the main menu's view and presenter. The presenter backs a tactics list, giving its row
 * count, binding a TacticsViewHolder by position and handling taps by position. It also starts the
 * loyalty request, can cancel all requests, and hands out spend-points data, earn-points data and
 * the tip. The view reacts with progress bars, error dialogs and toasts, opens achievements,
 * gifts, quests and the daily bonus, refreshes the list and latest reward, and runs a points
 * animation.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import com.syrira.syriraSDK.loyalty.base.exception.HowToWinPointsException;
import com.syrira.syriraSDK.loyalty.base.exception.SpendPointsException;
import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.howtowin.EarnPoints;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.model.tip.Tip;
import com.syrira.syriraSDK.loyalty.ui.adapter.TacticsAdapter;

import java.util.List;

public interface MainMenuContract {
    interface View extends BaseView {
        void hideProgressBar();
        void showAchievements(Achievement achievement);
        void showGifts();
        void showSpendPointsNotification(Notifications notifications);
        void showQuests(String internalName);
        void showQuest(Quest quest);
        void showDailyBonus(String daily_bonus);
        void updateAdapter();
        void updateLatestReward();
        void showErrorDialog(int messageId);
        void showToast(String data);
        void startPointsAnimation();
        void showProgressBar();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        int getRepositoriesRowsCount();
        void onBindRepositoryRowViewAtPosition(int position, TacticsAdapter.TacticsViewHolder holder);
        void onItemClick(int position);
        /**
         * Callers must catch SpendPointsException here, and HowToWinPointsException on the next
         * method.
         */
        SpendPoints getSpendPoints() throws SpendPointsException;
        List<EarnPoints> getListHowToWinPoints() throws HowToWinPointsException;
        Tip getTip();
        void makeRequestLoyalty();
        void cancelAllRequests();
    }
}
