/*
 * Lists the rewards of one reward group that arrives as a parcel in the launching intent, so there
 * is no loading step and the progress bar is hidden at once. The presenter holds the rewards and
 * binds rows. When a claimable row is tapped, it calls showRedeemDialog. The dialog's accept
 * reaches onUserAcceptsDialog, which asks the presenter to redeem. The outcome comes back through
 * updateAdapter and showRedeemResult, which routes the code into the open dialog when there is
 * one.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.RewardAdapter;
import com.syrira.syriraSDK.loyalty.ui.redeemdialog.RedeemDialogFragment;
import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * The rewards of the group passed as EXTRA_GROUP; yes in the redeem dialog redeems one.
 */
public class RewardDetailsActivity extends BaseActivity<RewardDetailsContract.View, RewardDetailsContract.Presenter>
        implements RewardDetailsContract.View, RedeemDialogFragment.OnFragmentInteractionListener {

    /**
     * Key of the SpendPoints.Group parcel; SpendPointsActivity writes it, and both onCreate and
     * viewTitle read it.
     */
    public static final String EXTRA_GROUP = "group";
    /**
     * Fragment tag used both to avoid opening a second dialog and to find the open one when the
     * result arrives.
     */
    public static final String REDEEM_DIALOG = "redeemDialog";
    private RewardAdapter adapter;

    @Override
    public String currentViewName() {
        return "RewardGroup";
    }

    @Override
    protected RewardDetailsContract.Presenter initPresenter() {
        return new RewardDetailsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpendPoints.Group group = getIntent().getParcelableExtra(EXTRA_GROUP);
        setToolBarTileTranslated(viewTitle());
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
        // The data goes to the presenter before the adapter is attached, so the first layout
        // already counts the rewards.
        presenter.setData(group);
        adapter = new RewardAdapter(presenter, localizationManager);
        adapter.setTheme(loyTheme.getOddTableViewCellBgColor(), loyTheme.getEvenTableViewCellBgColor(), loyTheme.getTextColor(), loyTheme.getRedeemSubtitleTextColor());
        adapter.setRedeemTheme(loyTheme.getRedeemButtonStrokeColor(), loyTheme.getRedeemButtonBgColor(), loyTheme.getNonClaimableRewardTextColor());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onUserAcceptsDialog(String rewardId) {
        presenter.redeem(rewardId);
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void showRedeemDialog(Reward reward) {
        // A second tap while the dialog is showing does nothing, because a fragment with this tag
        // already exists.
        if (getSupportFragmentManager().findFragmentByTag(REDEEM_DIALOG) == null) {
            RedeemDialogFragment.newInstance(reward).show(getSupportFragmentManager(), REDEEM_DIALOG);
        }
    }

    @Override
    public void showRedeemResult(int code) {
        RedeemDialogFragment dialog = (RedeemDialogFragment) getSupportFragmentManager().findFragmentByTag(REDEEM_DIALOG);
        if (dialog != null) {
            // Any code, 200 included, goes to the open dialog to display; only when no dialog is
            // found does the general dialog show it.
            dialog.showErrorDialog(code);
        } else {
            showGeneralDialog(new NetworkResponse(code, ""));
        }
    }

    @Override
    public void updateAdapter() {
        adapter.updateData();
    }

    @Override
    public String viewTitle() {
        SpendPoints.Group group = getIntent().getParcelableExtra(EXTRA_GROUP);
        // Falls back to the screen name "RewardGroup" when the extra or its title is missing;
        // otherwise uses the title in mLanguage.
        return group == null || group.getTitle() == null ? currentViewName() : group.getTitle().get(mLanguage);
    }
}
