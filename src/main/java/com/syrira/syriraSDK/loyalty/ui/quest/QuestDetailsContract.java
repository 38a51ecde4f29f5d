/*
 * Declares the quest-details roles. The presenter takes a quest id, requests the quest's group
 * data and handles a reward tap by group id. The view receives the QuestGroups result and shows or
 * hides a progress dialog or progress bar.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroups;

public interface QuestDetailsContract {
    interface View extends BaseView{
        void updateData(QuestGroups data);
        void showProgressDialog(String title, String message, String windowMessage);
        void showProgressDialog();
        void hideProgressDialog();
        public void showProgressBar();
        public void hideProgressBar();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void setQuestId(String questId);
        void requestQuestGroup();
        void tapQuestReward(String questGroupId);
    }
}
