/*
 * Keeps the groups of a SpendPoints object and binds them to cards, with titles and images
 * localized in the Loyalty singleton's language. A tap within range sends the group to the view to
 * open.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.SpendPointsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's reward groups, one card each.
 */
public class SpendPointsPresenter extends BasePresenter<SpendPointsContract.View> implements SpendPointsContract.Presenter {

    private List<SpendPoints.Group> groups = new ArrayList<>();

    @Override
    public int getRepositoriesRowsCount() {
        return groups.size();
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, SpendPointsAdapter.SpendPointsViewHolder holder) {
        SpendPoints.Group group = groups.get(position);
        String language = Loyalty.getInstance().getLoyaltyLocalized();
        // A group without a title shows an empty string.
        holder.setGroupTitle(group.getTitle() == null ? "" : group.getTitle().get(language));
        if (group.getAssets() != null && group.getAssets().getImage() != null) {
            holder.setImageSpend("https://cdn.example/" + group.getAssets().getImage().get(language));
        }
        // A missing notifications object is replaced by a default Notifications, so the holder
        // always receives one.
        holder.setNotification(group.getNotifications() == null ? new Notifications() : group.getNotifications());
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range positions and a detached view are ignored.
        if (position >= 0 && position < groups.size() && isViewAttached()) {
            view.showRewardGroup(groups.get(position));
        }
    }

    @Override
    public void setData(SpendPoints spendPoints) {
        // Null data gives an empty list.
        groups = spendPoints == null ? new ArrayList<SpendPoints.Group>() : spendPoints.getGroups();
    }
}
