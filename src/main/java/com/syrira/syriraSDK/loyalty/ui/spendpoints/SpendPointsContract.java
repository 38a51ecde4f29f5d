/*
 * Contract between SpendPointsActivity and SpendPointsPresenter: the presenter owns the group
 * list, counts and binds rows by position and handles taps. The view only opens the chosen group.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.SpendPointsAdapter;

/**
 * The reward groups that points can buy; a row opens its group.
 */
public interface SpendPointsContract {
    interface View extends BaseView {
        void showRewardGroup(SpendPoints.Group group);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        /**
         * Row count for the adapter; zero until setData supplies groups.
         */
        int getRepositoriesRowsCount();

        void onBindRepositoryRowViewAtPosition(int position, SpendPointsAdapter.SpendPointsViewHolder holder);

        void onItemClick(int position);

        void setData(SpendPoints spendPoints);
    }
}
