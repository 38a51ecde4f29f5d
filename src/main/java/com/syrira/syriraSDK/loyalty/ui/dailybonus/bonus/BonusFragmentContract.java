/*
 * Contract for the bonus claim dialog: the presenter loads bonus data, sends a claim and saves or
 * returns its state, while the view shows progress and errors and confirms the claim.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.os.Bundle;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;

public interface BonusFragmentContract {
    interface View extends BaseView {
        void showProgressBar();

        void hideProgressBar();

        void showErrorDialog(int errorCode);

        void onClaimed();

    }

    interface Presenter extends BaseMvpPresenter<View> {
        void setBonusData(String dailyBonusId);

        void claimBonus(String id, int position,String type,int points);

        void onSaveInstanceState(Bundle outstate);

        Bundle onLatestRestoreInstanceState();
    }
}
