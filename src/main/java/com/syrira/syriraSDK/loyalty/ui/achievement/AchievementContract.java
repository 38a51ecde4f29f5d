/*
 * Pairs the achievement screen's view and presenter. The presenter owns the rows: it reports their
 * count, fills each AchievementAdapter holder, receives item clicks, loads an Achievement, and
 * saves or restores state through a Bundle. The view shows or hides a progress dialog and asks for
 * the list to be redrawn.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.os.Bundle;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.ui.adapter.AchievementAdapter;

public interface AchievementContract {
    interface View extends BaseView {
        void showProgressDialog();

        void showProgressDialog(String title, String message, String button);

        void hideProgressDialog();

        void updateAdapter();
    }

    interface Presenter extends BaseMvpPresenter<View> {

        int getRepositoriesRowsCount();

        void onItemClick(int adapterPosition);

        void onBindRepositoryRowViewAtPosition(int adapterPosition, AchievementAdapter.AchievementViewHolder holder);

        void loadData(Achievement achievement);

        void onSaveInstanceState(Bundle bundle);

        Bundle onLatestRestoreInstanceState();
    }
}
