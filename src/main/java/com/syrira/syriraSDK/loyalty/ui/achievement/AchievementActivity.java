/*
 * Screen listing one tactic's achievements. It themes an AchievementAdapter from loyTheme and
 * backs it with the presenter. It takes the Achievement parcelled in the saved state or, failing
 * that, in the launching intent and passes it to the presenter. The presenter calls updateAdapter
 * whenever its rows change, and this activity forwards onSaveInstanceState so the presenter can
 * store the achievement.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.ui.adapter.AchievementAdapter;

/**
 * The achievements of the tactic passed as EXTRA_ACHIEVEMENT.
 */
public class AchievementActivity extends BaseActivity<AchievementContract.View, AchievementContract.Presenter> implements AchievementContract.View {

    /**
     * The value is the same string the presenter saves under, so one key reads both the intent
     * extra and the saved state.
     */
    public static final String EXTRA_ACHIEVEMENT = "achievement";
    private AchievementAdapter adapter;

    @Override
    public String currentViewName() {
        return "Achievements";
    }

    @Override
    protected AchievementContract.Presenter initPresenter() {
        return new AchievementPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("achievements");
        adapter = new AchievementAdapter(presenter);
        adapter.setTheme(loyTheme.getOddTableViewCellBgColor(), loyTheme.getEvenTableViewCellBgColor(), loyTheme.getTextColor(), loyTheme.getCornerRadius());
        adapter.setAchievementTheme(loyTheme.getRedeemButtonStrokeColor(), loyTheme.getRedeemButtonBgColor(),
                loyTheme.getNonClaimableRewardTextColor(), loyTheme.getClaimableRewardTextColor());
        adapter.setImagesUrl(loyTheme.getLockedIcon(), loyTheme.getUnlockedIcon(), loyTheme.getClaimedIcon());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Loading happens only when the presenter holds no rows. An achievement with an empty list
        // therefore loads again on each creation.
        if (presenter.getRepositoriesRowsCount() == 0) {
            // Saved state wins over the intent. If both are null, loadData(null) leaves the list
            // empty.
            Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
            presenter.loadData(state == null ? null : (Achievement) state.getParcelable(EXTRA_ACHIEVEMENT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the presenter writes the achievement into the same bundle the system
        // keeps.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void updateAdapter() {
        adapter.updatedData();
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("achievements");
    }
}
