/*
 * Lists the ways to win points and an optional tip, both taken from the intent that
 * MainMenuActivity builds. Nothing is fetched, so onCreate hides the list spinner at once. It then
 * hands the parcelable list and the serializable tip to the presenter and attaches an
 * EarnPointsAdapter with row and tip colours. The presenter decides how many rows there are and
 * what each one shows.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.howtowin.EarnPoints;
import com.syrira.syriraSDK.loyalty.model.tip.Tip;
import com.syrira.syriraSDK.loyalty.ui.adapter.EarnPointsAdapter;

import java.util.ArrayList;

/**
 * How to win points: the home's earn-points list (EXTRA_EARN_POINTS) and tip (EXTRA_TIP).
 */
public class EarnPointsActivity extends BaseActivity<EarnPointsContract.View, EarnPointsContract.Presenter> implements EarnPointsContract.View {

    /**
     * Key for an ArrayList of parcelable EarnPoints.
     */
    public static final String EXTRA_EARN_POINTS = "earn_points";
    /**
     * Key for a serializable Tip; may be absent, giving null.
     */
    public static final String EXTRA_TIP = "tip";

    @Override
    public String currentViewName() {
        return "EarnPoints";
    }

    @Override
    protected EarnPointsContract.Presenter initPresenter() {
        return new EarnPointsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("earn_points");
        // The data arrives complete in the intent, so the spinner from the shared layout is never
        // needed.
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
        // Null when the extra is missing; setDataEarn turns that into an empty list.
        ArrayList<EarnPoints> earnPoints = getIntent().getParcelableArrayListExtra(EXTRA_EARN_POINTS);
        // The data is set before the adapter is attached, so the first layout pass already counts
        // the rows.
        presenter.setDataEarn(earnPoints, (Tip) getIntent().getSerializableExtra(EXTRA_TIP));
        EarnPointsAdapter adapter = new EarnPointsAdapter(presenter, localizationManager);
        adapter.setThemeToAdapter(loyTheme.getOddTableViewCellBgColor(), loyTheme.getEvenTableViewCellBgColor(), loyTheme.getTextColor(), loyTheme.getClaimableRewardTextColor());
        adapter.setThemeToTip(loyTheme.getEarnPointsTipTextColor(), loyTheme.getEarnPointsTipBgColor());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("earn_points");
    }
}
