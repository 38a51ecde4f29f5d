/*
 * Fetches one daily bonus with a GET and turns its step to claim into a state for each row.
 * setDailyBonusId must run before getDailyBonus because the id is built into the path; the
 * activity does this in onCreate. The parsed DailyBonus is shared by the row count, the binding
 * and the click handling. Until the first success there are no rows, and clicks do nothing.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import android.net.Uri;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.dailybonus.DailyBonus;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

/**
 * The steps of a daily bonus (GET dailybonus/{id}): steps before stepToClaim are taken, that step
 * can be claimed, later ones are locked.
 */
public class DailyBonusPresenter extends BasePresenter<DailyBonusContract.View> implements DailyBonusContract.Presenter {

    /**
     * The id from the intent; it is URL-encoded into the endpoint and later passed to the dialog
     * as its tactic uuid.
     */
    private String dailyBonusId;
    /**
     * Stays null until the first successful response; the row count and onItemClick check for
     * that.
     */
    private DailyBonus dailyBonus;

    @Override
    public void getDailyBonus() {
        if (isViewAttached()) {
            view.showProgressBar();
        }
        // Uri.encode also escapes '/', so an id such as "a/b" becomes "a%2Fb" and stays a single
        // path segment.
        Syrira.getNetworkRequest().endpoint("dailybonus/" + Uri.encode(dailyBonusId))
                .requestType(RequestType.GET)
                .contentType(ContentType.JSON)
                .decodedUrl(true)
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onSuccessResponse(NetworkResponse response) {
                        // Each response replaces the whole model, and it is kept even when no view
                        // is attached, so a later bind reads the newest data.
                        dailyBonus = (DailyBonus) JsonParser.parse(new DailyBonus(), response.getResponse());
                        if (isViewAttached()) {
                            view.hideProgressBar();
                            view.updateAdapter();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkResponse error) {
                        if (isViewAttached()) {
                            view.hideProgressBar();
                            view.showErrorDialog(error.getCode());
                        }
                    }
                })
                .fireRequest();
    }

    @Override
    public int getRepositoriesRowsCount() {
        // Zero rows before the first load; afterwards there is one row per step.
        return dailyBonus == null ? 0 : dailyBonus.getTotalSteps();
    }

    /**
     * Rows count the steps from 1.
     */
    private int stepToClaim() {
        // With no step to claim, MAX_VALUE lies beyond every step, so all rows bind as taken (-1)
        // and no position can match it on click.
        return dailyBonus.getStepToClaim() == null ? Integer.MAX_VALUE : dailyBonus.getStepToClaim().getStep();
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, DailyBonusAdapter.DailyBonusAdapterViewHolder holder) {
        // Adapter position 0 is step 1.
        int step = position + 1;
        // Taken steps pass -1, the claimable step 0 and later steps their own number; e.g. with
        // stepToClaim 3 of 5, steps 1 to 5 get -1, -1, 0, 4, 5, and only step 3 gets true.
        holder.setDailyBonusStatus(step < stepToClaim() ? -1 : step == stepToClaim() ? 0 : step, step == stepToClaim(), step);
    }

    @Override
    public void onItemClick(int adapterPosition) {
        // The null check must come first because stepToClaim() dereferences dailyBonus; after it,
        // only the claimable row opens the dialog.
        if (dailyBonus != null && adapterPosition + 1 == stepToClaim() && isViewAttached()) {
            // The bonus id doubles as the dialog's tacticUuid.
            view.showDailyBonusDialog(dailyBonus.getStepToClaim(), dailyBonusId);
        }
    }

    @Override
    public void setDailyBonusId(String id) {
        dailyBonusId = id;
    }
}
