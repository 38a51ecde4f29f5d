/*
 * Lets the user reveal one of four bonus tiles and claim the reward behind it. The arguments carry
 * a StepToClaim, whose value list is shuffled so that each tile tag 0–3 picks a random reward, and
 * the daily bonus id. A tap fades the tile's donut; when the fade ends, the points are shown, the
 * presenter is asked to claim them, and the choice is stored in BonusViewModel so onStart can
 * redraw the revealed tile after recreation. The claim's outcome reaches the view through
 * onClaimed or showErrorDialog, and a saved status code is replayed in onViewCreated.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.BaseDialogFragment;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.common.interactors.NotificationInteractor;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.loyalty.ui.dialog.GeneralFragmentDialog;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;

public class BonusFragmentDialog extends BaseDialogFragment<BonusFragmentContract.View, BonusFragmentContract.Presenter, BonusViewModel> implements View.OnClickListener, BonusFragmentContract.View {

    private ConstraintLayout bonus1;
    private ConstraintLayout bonus2;
    private ConstraintLayout bonus3;
    private ConstraintLayout bonus4;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String EXTRA_DATA = "stepToClaim";
    private static final String ID = "id";
    /**
     * Set by the first tap and never reset, so only one tile per dialog instance can start the
     * reveal; once the bonus is claimed, a dialog recreated from its state starts none either.
     */
    private boolean revealStarted = false;
    private StepToClaim mStepToClaim;
    private LocalizationManager mLocalizationManager;
    private DailyBonusDialogFragmentListener mListener;
    private ProgressBar progressBar;
    private String mDailyBonusId;


    public interface DailyBonusDialogFragmentListener {
        void onDailyBonusClaimed();
    }


    public BonusFragmentDialog() {
    }


    public static BonusFragmentDialog newInstance(StepToClaim stepToClaim, String id) {
        Bundle bundle = new Bundle();
        BonusFragmentDialog fragment = new BonusFragmentDialog();
        bundle.putParcelable(EXTRA_DATA, stepToClaim);
        bundle.putString(ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Turns a tile into its revealed state. Points are formatted with the US locale whatever the
     * device language, so 1500 becomes "1,500" before it goes into the localized
     * "daily_bonus_points" string.
     */
    private void setPriceVisible(View v, int points) {
        ((TextView) v.findViewById(R.id.textview_item_bonus_points)).setText(mLocalizationManager.getStringLocalized("daily_bonus_points", NumberFormat.getNumberInstance(Locale.US).format(points)));
        v.findViewById(R.id.imageview_item_bonus_donut).setVisibility(View.GONE);
        v.findViewById(R.id.imageview_item_bonus_main_crack).setVisibility(View.VISIBLE);
        v.findViewById(R.id.textview_item_bonus_points).setVisibility(View.VISIBLE);
    }


    @Override
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected BonusFragmentContract.Presenter initPresenter() {
        // The interactor is tied to this installation's id and the "bonus" type.
        NotificationInteractor notificationInteractor = new NotificationInteractor(Loyalty.getInstance().getInstallationId(), "bonus");
        return new BonusFragmentPresenter(notificationInteractor);
    }

    @Override
    protected BonusViewModel initViewModel() {
        return ViewModelProviders.of(this).get(BonusViewModel.class);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails when the fragment
        // attaches.
        if (context instanceof DailyBonusDialogFragmentListener) {
            mListener = (DailyBonusDialogFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClaimed() {
        mListener.onDailyBonusClaimed();
    }

    @Override
    public void onClick(View v) {
        startAnimation(v);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDailyBonusId stays null; then onStart never loads bonus data and the
        // tap handler never claims.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStepToClaim = bundle.getParcelable(EXTRA_DATA);
            mDailyBonusId = bundle.getString(ID);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the claim's status code for the restore in onViewCreated.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDailyBonusId != null) {
            presenter.setBonusData(mDailyBonusId);
        }
        // Tiles are found by their Integer tag, so a stored position of 2 finds bonus3 and shows
        // the stored points without reading the reshuffled list.
        if (viewModel.isDailyBonusClaimed() && getView().findViewWithTag(viewModel.getSelectedBonusPosition()) != null) {
            setPriceVisible(getView().findViewWithTag(viewModel.getSelectedBonusPosition()), viewModel.getSelectedPoints());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window lets the layout's own backgrounds show in place of the default
        // dialog background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        bonus1 = (ConstraintLayout) view.findViewById(R.id.include1);
        // Tags 0–3 index into the shuffled reward list and let onStart find the claimed tile
        // again.
        bonus1.setTag(0);
        bonus2 = (ConstraintLayout) view.findViewById(R.id.include2);
        bonus2.setTag(1);
        bonus3 = (ConstraintLayout) view.findViewById(R.id.include3);
        bonus3.setTag(2);
        bonus4 = (ConstraintLayout) view.findViewById(R.id.include4);
        bonus4.setTag(3);
        mLocalizationManager = new LocalizationManager(getActivity(), Loyalty.getInstance());

        // Shuffles in place on every view creation, so the list order can differ after recreation;
        // this is why the claimed points come from the view model and not from the list.
        if (mStepToClaim != null && !mStepToClaim.getValue().isEmpty()) {
            Collections.shuffle(mStepToClaim.getValue());
        }
        progressBar = view.findViewById(R.id.progress_bonus_bar);
        if (savedInstanceState != null) {
            // getInt returns 0 when no status was saved, which lands in case 0 and does nothing;
            // 200 reports the claim to the host, and any other code closes this dialog and shows
            // an error dialog.
            int statusCode = savedInstanceState.getInt("status");
            hideProgressBar();
            switch (statusCode) {
                case 200:
                    if (mListener != null) {
                        mListener.onDailyBonusClaimed();
                    }
                    break;
                case 0:
                    break;
                default:
                    showErrorDialog(statusCode);
                    break;
            }
        }
        TextView textView = view.findViewById(R.id.textview_dailog_bonus_title);
        textView.setTextColor(theme.getTextColor());
        textView.setText(mLocalizationManager.getStringLocalized("daily_bonus_dialog_title"));
        bonus1.setBackgroundResource(R.drawable.bg_green_gradient);
        bonus2.setBackgroundResource(R.drawable.bg_blue_gradient);
        bonus3.setBackgroundResource(R.drawable.bg_orange_gradient);
        bonus4.setBackgroundResource(R.drawable.bg_purple_gradient);
        bonus1.setOnClickListener(this);
        bonus2.setOnClickListener(this);
        bonus3.setOnClickListener(this);
        bonus4.setOnClickListener(this);
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.fragment_dialog_bonus;
    }

    @Override
    public void showErrorDialog(int errorCode) {
        // This dialog is dismissed first, so only the error dialog stays on screen.
        dismiss();
        GeneralFragmentDialog.newInstance(errorCode).show(getFragmentManager(), "errorDialog");
    }

    @Override
    public void showGeneralDialog(NetworkResponse networkResponse) {
        //not used yet
    }

    @Override
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void startAnimation(final View v) {
        // Only the first tap on an unclaimed bonus starts the fade; later taps do nothing.
        if (!revealStarted && !viewModel.isDailyBonusClaimed()) {
            revealStarted = true;
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after the 1000 ms fade. The tile's tag selects the reward: tapping
                    // bonus3 (tag 2) takes the points of entry 2 in the shuffled list, so the list
                    // needs an entry at that index.
                    if (!TextUtils.isEmpty(mDailyBonusId)) {
                        int step = mStepToClaim.getStep();
                        int points = mStepToClaim.getValue().get(Integer.valueOf((v.getTag().toString()))).getPoints();
                        setPriceVisible(v, points);
                        // The step number and the "points" type go to the presenter along with the
                        // id and the amount.
                        presenter.claimBonus(mDailyBonusId, step, "points", points);
                        // Recording the claim lets onStart redraw this tile after recreation and
                        // blocks any further reveal.
                        viewModel.setClaimed(Integer.valueOf((v.getTag().toString())), points);
                    }

                }
            });
            // Only the donut image fades; the tile itself stays clickable, and revealStarted stops
            // a second run.
            v.findViewById(R.id.imageview_item_bonus_donut).startAnimation(anim);
        }
    }
}
