/*
 * Contract between the daily bonus list screen and its presenter: the presenter loads the bonus,
 * supplies the row count, fills each DailyBonusAdapter row and handles taps, while the view shows
 * progress, errors, list refreshes and the claim dialog for a step and tactic uuid.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;

public interface DailyBonusContract {

    interface View extends BaseView {

        void showProgressBar();

        void hideProgressBar();

        void showErrorDialog(int code);

        void updateAdapter();

        void showDailyBonusDialog(StepToClaim step, String tacticUuid);
    }

    interface Presenter extends BaseMvpPresenter<View> {

        void getDailyBonus();

        int getRepositoriesRowsCount();

        void onBindRepositoryRowViewAtPosition(int position, DailyBonusAdapter.DailyBonusAdapterViewHolder holder);

        void onItemClick(int adapterPosition);

        void setDailyBonusId(String id);
    }
}
