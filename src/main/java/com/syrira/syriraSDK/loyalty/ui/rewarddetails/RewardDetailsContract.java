/*
 * Contract between RewardDetailsActivity and RewardDetailsPresenter. The presenter owns the reward
 * list, counts and binds rows by position and handles taps. The view opens the redeem dialog,
 * shows result codes and refreshes the list after a redeem.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.RewardAdapter;

/**
 * The rewards of one group; a claimable row opens the redeem dialog, whose yes redeems it.
 */
public interface RewardDetailsContract {
    interface View extends BaseView {
        void showRedeemDialog(Reward reward);

        /**
         * Takes an HTTP-style code, such as 200 on success or the failure's own code.
         */
        void showRedeemResult(int code);

        void updateAdapter();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        int getRepositoriesRowsCount();

        void onBindRepositoryRowViewAtPosition(int position, RewardAdapter.RewardViewHolder holder);

        void onItemClick(int position);

        void setData(SpendPoints.Group group);

        void redeem(String rewardId);
    }
}
