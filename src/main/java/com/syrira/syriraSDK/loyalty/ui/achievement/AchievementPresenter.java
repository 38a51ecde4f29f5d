/*
 * Presenter that holds one Achievement's items as the list rows and binds each row in the current
 * language. A tap on a completed, unclaimed row starts a redemption through
 * AchievementRedemptionInteractor. The start listener hides the progress dialog. The complete
 * listener marks the item claimed, refreshes the list and shows a dialog. A failure in either
 * stage shows the error. Every view call first checks isViewAttached, because the callbacks can
 * run when no view is attached.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.os.Bundle;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.common.interactors.redemption.AchievementRedemptionInteractor;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.adapter.AchievementAdapter;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one ACHIEVEMENTS tactic; a completed, unclaimed row claims its reward.
 */
public class AchievementPresenter extends BasePresenter<AchievementContract.View> implements AchievementContract.Presenter {

    private static final String ACHIEVEMENT = "achievement";
    private Achievement achievement;
    /**
     * Empty until loadData runs, so the row count starts at 0.
     */
    private List<Achievement.Item> items = new ArrayList<>();
    private Bundle latestState;

    @Override
    public int getRepositoriesRowsCount() {
        return items.size();
    }

    @Override
    public void loadData(Achievement achievement) {
        this.achievement = achievement;
        // items is the achievement's own list, so setClaimed on a row also changes what
        // onSaveInstanceState later parcels.
        items = achievement == null ? new ArrayList<Achievement.Item>() : achievement.getAchievements();
        if (isViewAttached()) {
            view.updateAdapter();
        }
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, AchievementAdapter.AchievementViewHolder holder) {
        Achievement.Item item = items.get(position);
        String language = Loyalty.getInstance().getLoyaltyLocalized();
        // A missing title map shows empty text. A map without the current language returns null
        // from get.
        holder.setAchievementTitle(item.getTitle() == null ? "" : item.getTitle().get(language));
        holder.setAchievementDescription(item.getDescription() == null ? "" : item.getDescription().get(language));
        holder.setAchievementPoints(item.getPoints());
        // The adapter draws (true, false) as locked, (false, true) as claimed, the rest as claimable.
        if (item.isClaimed()) {
            holder.setAchievementStatus(false, true);
        } else {
            // An unclaimed row passes (true, false) when not completed, which draws as locked, and
            // (false, false) when completed, which draws as claimable.
            holder.setAchievementStatus(!item.isCompleted(), false);
        }
    }

    @Override
    public void onItemClick(int adapterPosition) {
        // Rejects positions outside the list, such as -1, which RecyclerView reports for a row
        // that has no position.
        if (adapterPosition < 0 || adapterPosition >= items.size()) {
            return;
        }
        final Achievement.Item item = items.get(adapterPosition);
        // Rows that are not yet completed, or are already claimed, ignore taps.
        if (!item.isCompleted() || item.isClaimed()) {
            return;
        }
        if (isViewAttached()) {
            view.showProgressDialog();
        }
        new AchievementRedemptionInteractor(new RedemptionCompleteResultListener() {
            @Override
            public void success(JSONObject jsonObject) {
                // The item is shared with the saved achievement, so the claimed state survives a
                // save and restore.
                item.setClaimed(true);
                if (isViewAttached()) {
                    view.updateAdapter();
                    view.showGeneralDialog(new NetworkResponse(2000, ""));
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.showGeneralDialog(error);
                }
            }
        }).redeemStart(item.getId(), new RedemptionStartResultListener<LoyTransaction>() {
            @Override
            public void success(LoyTransaction result) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                    view.showGeneralDialog(error);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // A null achievement is stored as null, and on restore it loads an empty list.
        bundle.putParcelable(ACHIEVEMENT, achievement);
        // Kept so onLatestRestoreInstanceState can return the last bundle this presenter wrote
        // into.
        latestState = bundle;
    }

    @Override
    public Bundle onLatestRestoreInstanceState() {
        return latestState;
    }
}
