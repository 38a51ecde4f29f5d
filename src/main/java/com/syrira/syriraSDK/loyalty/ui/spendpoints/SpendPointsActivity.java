/*
 * Lists the reward groups of a SpendPoints object passed as a parcel in the launching intent. The
 * data is already at hand, so the progress bar is hidden and the presenter receives the data
 * before the adapter is attached. The adapter asks the presenter for rows and taps. A tapped group
 * comes back through showRewardGroup, which opens RewardDetailsActivity with it.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.SpendPointsAdapter;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.utils.SyriraUtils;

/**
 * The reward groups of the home's spend points (EXTRA_SPEND_POINTS); a card opens its group.
 */
public class SpendPointsActivity extends BaseActivity<SpendPointsContract.View, SpendPointsContract.Presenter> implements SpendPointsContract.View {

    /**
     * Intent key for the SpendPoints parcel; a missing extra gives null, which the presenter turns
     * into an empty list.
     */
    public static final String EXTRA_SPEND_POINTS = "spend_points";

    @Override
    public String currentViewName() {
        return "SpendPoints";
    }

    @Override
    protected SpendPointsContract.Presenter initPresenter() {
        return new SpendPointsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("spend_points");
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
        presenter.setData((SpendPoints) getIntent().getParcelableExtra(EXTRA_SPEND_POINTS));
        SpendPointsAdapter adapter = new SpendPointsAdapter(presenter);
        String cardColor = loyTheme.getCardBackgroundColor();
        // The card color is an optional string: when it is absent the theme's background color is
        // used, otherwise the string is converted to an int.
        adapter.setThemeToAdapter(loyTheme.getTextColor(), cardColor == null ? loyTheme.getBgColor() : SyriraUtils.colorStringToInt(cardColor), loyTheme.getCornerRadius());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void showRewardGroup(SpendPoints.Group group) {
        // The group travels as a parcel under the key that RewardDetailsActivity reads for its
        // rows and title.
        startActivity(new Intent(this, RewardDetailsActivity.class).putExtra(RewardDetailsActivity.EXTRA_GROUP, group));
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("spend_points");
    }
}
