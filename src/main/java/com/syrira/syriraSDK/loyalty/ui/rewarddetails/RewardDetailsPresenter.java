/*
 * Holds the rewards of one group and binds them into RewardAdapter rows, taking the language and
 * current points from the Loyalty singleton. Claimability is recomputed on every bind and tap.
 * After redeem stores the new balance and the view refreshes, rows priced above the remaining
 * points therefore lose their claimable look. A tap on a claimable row opens the redeem dialog,
 * and redeem drives RewardRedemptionInteractor and reports the outcome code to the view.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.common.interactors.redemption.RewardRedemptionInteractor;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.adapter.RewardAdapter;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards of one group; a reward is claimable while its price is within the current points.
 */
public class RewardDetailsPresenter extends BasePresenter<RewardDetailsContract.View> implements RewardDetailsContract.Presenter {

    /**
     * Starts empty, so the row count is zero before setData; setData replaces it rather than
     * merging.
     */
    private List<Reward> rewards = new ArrayList<>();

    /**
     * A reward with no price is never claimable. Example: a price of 500 with 500 current points
     * is claimable; with 499 points it is not.
     */
    private static boolean isClaimable(Reward reward) {
        return reward.getPrice() != null && reward.getPrice().getPoints() <= Loyalty.getInstance().getCurrentPoints();
    }

    @Override
    public int getRepositoriesRowsCount() {
        return rewards.size();
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, RewardAdapter.RewardViewHolder holder) {
        Reward reward = rewards.get(position);
        String language = Loyalty.getInstance().getLoyaltyLocalized();
        // The title row shows the localized metadata description, or an empty string when the
        // metadata or its description is missing.
        String description = reward.getMetadata() == null || reward.getMetadata().getDescription() == null ? "" : reward.getMetadata().getDescription().get(language);
        holder.rewardTitle(description);
        // The quantity is shown as "x" plus the total, e.g. "x3"; without metadata the line is
        // empty.
        holder.rewardDescription(reward.getMetadata() == null ? "" : "x" + reward.getMetadata().getTotalQuantity());
        // A reward without a price shows 0 points.
        holder.rewardPoints(reward.getPrice() == null ? 0 : reward.getPrice().getPoints());
        holder.rewardPointsColor(isClaimable(reward));
        if (reward.getAssets() != null && reward.getAssets().getImage() != null) {
            // The image path for the current language is appended to the assets base address.
            holder.setImageReward("https://assets.example/" + reward.getAssets().getImage().get(language));
        }
        holder.setNotification(new Notifications(isClaimable(reward), 1), false);
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range positions and rewards priced above the current points are ignored, so no
        // dialog opens for them.
        if (position >= 0 && position < rewards.size() && isClaimable(rewards.get(position)) && isViewAttached()) {
            view.showRedeemDialog(rewards.get(position));
        }
    }

    @Override
    public void redeem(String rewardId) {
        new RewardRedemptionInteractor(new RedemptionCompleteResultListener() {
            @Override
            public void success(JSONObject jsonObject) {
                // The server answers the points left after paying.
                Loyalty.getInstance().setCurrentPoints(jsonObject.optLong("points", Loyalty.getInstance().getCurrentPoints()));
                if (isViewAttached()) {
                    // The balance is stored before the refresh so that the re-bind compares prices
                    // with the new points; a reply without "points" keeps the old balance.
                    view.updateAdapter();
                    view.showRedeemResult(200);
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.showRedeemResult(error.getCode());
                }
            }
        }).redeemStart(rewardId, new RedemptionStartResultListener<LoyTransaction>() {
            @Override
            public void success(LoyTransaction result) {
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    // A failed start reports its code the same way as a failed completion.
                    view.showRedeemResult(error.getCode());
                }
            }
        });
    }

    @Override
    public void setData(SpendPoints.Group group) {
        // A null group leaves an empty list, so the screen shows no rows.
        rewards = group == null ? new ArrayList<Reward>() : group.getRewards();
    }
}
