/*
 * Declares the MVP roles for the earn-points list. The view adds nothing to BaseView. The
 * presenter receives the EarnPoints list and a tip through setDataEarn, reports the row count,
 * binds a RecyclerView holder by position and says whether the tip is empty.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.howtowin.EarnPoints;
import com.syrira.syriraSDK.loyalty.model.tip.Tip;

import java.util.List;

public interface EarnPointsContract {
    interface View extends BaseView {
        
    }

    interface Presenter extends BaseMvpPresenter<View> {
        int getRepositoriesRowsCount();
        void onBindRepositoryRowViewAtPosition(int position, RecyclerView.ViewHolder holder);
        void setDataEarn(List<EarnPoints> earnPoints, Tip tip);
        boolean tipIsEmpty();
    }
}
