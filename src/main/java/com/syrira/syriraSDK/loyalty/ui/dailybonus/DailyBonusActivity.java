/*
 * Hosts the daily bonus step list and the claim dialog for the current step. onCreate builds a
 * themed DailyBonusAdapter backed by the presenter. On a fresh start it gives the presenter the id
 * from the intent and asks it to load. The presenter then drives the screen through
 * showProgressBar, hideProgressBar, updateAdapter, showErrorDialog and showDailyBonusDialog. When
 * the dialog reports a claim through onDailyBonusClaimed, the bonus is fetched again so the rows
 * are rebound from the server's new state.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus.BonusFragmentDialog;
import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * The steps of the daily bonus passed as EXTRA_ID; the step to claim opens the bonus dialog.
 */
public class DailyBonusActivity extends BaseActivity<DailyBonusContract.View, DailyBonusContract.Presenter>
        implements DailyBonusContract.View, BonusFragmentDialog.DailyBonusDialogFragmentListener {

    /**
     * Intent extra key for the daily bonus id; MainMenuActivity.showDailyBonus puts the tapped
     * tactic's id under it.
     */
    public static final String EXTRA_ID = "daily_bonus";
    /**
     * Fragment tag used both to show the claim dialog and to look it up before showing another.
     */
    public static final String BONUS_DIALOG = "bonusDialog";
    private DailyBonusAdapter adapter;

    @Override
    public String currentViewName() {
        return "DailyBonus";
    }

    @Override
    public void hideProgressBar() {
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
    }

    @Override
    protected DailyBonusContract.Presenter initPresenter() {
        return new DailyBonusPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("daily_bonus");
        adapter = new DailyBonusAdapter(presenter, localizationManager);
        adapter.setTheme(loyTheme.getOddTableViewCellBgColor(), loyTheme.getEvenTableViewCellBgColor(), loyTheme.getTextColor(), loyTheme.getCornerRadius());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Only a fresh start sets the id and requests the bonus; after recreation no request is
        // made here and the spinner is just hidden.
        if (savedInstanceState == null) {
            presenter.setDailyBonusId(getIntent().getStringExtra(EXTRA_ID));
            presenter.getDailyBonus();
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onDailyBonusClaimed() {
        // A successful claim reloads the bonus so every row is rebound from the server's new
        // stepToClaim.
        presenter.getDailyBonus();
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void showDailyBonusDialog(StepToClaim step, String tacticUuid) {
        // Looking the tag up first keeps a second tap, or a dialog the fragment manager restored
        // after recreation, from stacking another copy.
        if (getSupportFragmentManager().findFragmentByTag(BONUS_DIALOG) == null) {
            BonusFragmentDialog.newInstance(step, tacticUuid).show(getSupportFragmentManager(), BONUS_DIALOG);
        }
    }

    @Override
    public void showErrorDialog(int code) {
        // The bare status code is wrapped in a NetworkResponse with an empty body so the base
        // class's general dialog can be reused for it.
        showGeneralDialog(new NetworkResponse(code, ""));
    }

    @Override
    public void showProgressBar() {
        findViewById(R.id.progressbar_list).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("daily_bonus");
    }
}
