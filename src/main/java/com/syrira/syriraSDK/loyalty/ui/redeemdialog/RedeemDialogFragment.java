/*
 * Shows a themed, non-cancelable dialog that asks the user to confirm redeeming one Reward and
 * reports the answer to the host activity. newInstance stores the reward in the arguments and
 * onCreate reads it back. onViewCreated fills in the quantity, description and image and wires
 * both buttons. Confirm disables the buttons and hands the reward id to the host's listener, while
 * cancel only dismisses. The instance is retained, so btnState carries the buttons' enabled state
 * over to a recreated view.
 */
package com.syrira.syriraSDK.loyalty.ui.redeemdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.ui.dialog.GeneralFragmentDialog;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A simple {@link DialogFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link RedeemDialogFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RedeemDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RedeemDialogFragment extends DialogFragment implements View.OnClickListener, RedeemDialogFragmentMVP.RedeemDialogView {

    /**
     * Bundle key under which newInstance stores the reward and onCreate reads it back.
     */
    private static final String EXTRA_DATA = "extra_data";
    // Parameter 1
    private Reward mReward;
    // UI components
    private ImageView mRedeemDialogImage;
    private Button mConfirmButton;
    private Button mCancelButton;
    private LocalizationManager mLocalization;
    private TextView textViewQuantity;
    private TextView textViewDescription;
    private OnFragmentInteractionListener mListener;
    private Loyalty loyalty;
    /**
     * Last value passed to enabledButtons. Since the instance is retained, it outlives the view
     * and onViewStateRestored re-applies it.
     */
    private Boolean btnState=true;

    public RedeemDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param redeemObject the reward to redeem by the user.
     * @return A new instance of fragment RedeemDialogFragment.
     */
    public static RedeemDialogFragment newInstance(Reward redeemObject) {
        RedeemDialogFragment fragment = new RedeemDialogFragment();
        Bundle args = new Bundle();
        // The reward travels as a Parcelable argument so it is restored with the fragment, leaving
        // the constructor empty as the framework requires.
        args.putParcelable(EXTRA_DATA, redeemObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only valid once onViewCreated has looked up both buttons. The state is recorded first so a
     * rebuilt view can restore it.
     */
    public void enabledButtons(boolean state) {
        btnState=state;
        mConfirmButton.setEnabled(state);
        mCancelButton.setEnabled(state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws, so a missing host
        // listener fails here rather than on the first confirm tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_button) {
            dismiss();
        } else if (view.getId() == R.id.confirm_button) {
            // Both buttons are disabled before the host is told, so repeated taps cannot send the
            // same reward id again. Nothing in this class enables them again except
            // enabledButtons.
            enabledButtons(false);
            mListener.onUserAcceptsDialog(mReward.getId());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mReward = getArguments().getParcelable(EXTRA_DATA);
        }
        // Back presses and outside touches cannot close the dialog. In this class only the cancel
        // button and showErrorDialog dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_redeem, container, false);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained fragment the dismiss message is cleared before the view is torn down, so
        // destroying the view on a configuration change does not dismiss the dialog.
        if (dialog != null && getRetainInstance()){
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        // Relies on loyalty having been set in onViewCreated, and pairs with the openView call
        // made there.
        loyalty.getAnalytics().closeView("Redeem Dialog");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setRetainInstance(true);
        loyalty = Loyalty.getInstance();
        loyalty.getAnalytics().openView("Redeem Dialog");
        LoyTheme theme = loyalty.getTheme();
        mLocalization = new LocalizationManager(getActivity(),loyalty);
        LinearLayout relativeLayoutCustomDialog = view.findViewById(R.id.linearlayout_redeem_dialog);
        mConfirmButton = view.findViewById(R.id.confirm_button);
        mCancelButton = view.findViewById(R.id.cancel_button);
        textViewQuantity = view.findViewById(R.id.textview_redeemdialog_quantity);
        textViewDescription = view.findViewById(R.id.textview_redeemdialog_description);
        mRedeemDialogImage = view.findViewById(R.id.imageview_redeemdialog_image);
        // The root gets the theme's background colour and corner radius. MULTIPLY tints both
        // button backgrounds with the theme's dialog button colour.
        SyriraUtils.ViewWithRoundCorner(relativeLayoutCustomDialog,
                theme.getBgColor(),
                theme.getCornerRadius());
        textViewQuantity.setTextColor(theme.getTextColor());
        textViewDescription.setTextColor(theme.getTextColor());
        mConfirmButton.getBackground().setColorFilter(theme.getDialogButtonBgColor(),
                PorterDuff.Mode.MULTIPLY);
        mCancelButton.getBackground().setColorFilter(theme.getDialogButtonBgColor(),
                PorterDuff.Mode.MULTIPLY);
        mConfirmButton.setText(mLocalization.getStringLocalized("yes"));
        mCancelButton.setText(mLocalization.getStringLocalized("no"));
        // Without a reward nothing is filled in and the buttons get no click listener, so onClick
        // never runs with a null mReward.
        if (mReward != null) {
            setQuantity(mReward.getMetadata().getAmount(),
                    mReward.getAssets().getImage().get(loyalty.getLoyaltyLocalized()));
            setDescription(mReward.getMetadata().getTotalQuantity(),
                    mReward.getMetadata().getDescription().get(loyalty.getLoyaltyLocalized()),
                    mReward.getPrice().getPoints());
            // The localized image path is appended to a fixed base address before loading.
            setImage("https://assets.example/" + mReward.getAssets().getImage().get(loyalty.getLoyaltyLocalized()));
            mConfirmButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-applies the saved state, so a view rebuilt while a redemption is pending keeps its
        // buttons disabled.
        enabledButtons(btnState);
    }

    public void showErrorDialog(int message) {
        // This dialog closes first, then the result dialog is added under the tag resultDialog.
        dismiss();
        GeneralFragmentDialog dialog = GeneralFragmentDialog.newInstance(message);
        dialog.show(getFragmentManager(), "resultDialog");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onUserAcceptsDialog(String rewardId);
    }

    public void setDescription(long quantity, String itemName, long points) {
        // US grouping is used whatever the device locale. For example, 12000 points and a quantity
        // of 1500 become 12,000 and 1,500 before going into the localized template.
        String pointsFormatted = NumberFormat.getIntegerInstance(Locale.US).format(points);
        String quantityFormatted = NumberFormat.getInstance(Locale.US).format(quantity);
        textViewDescription.setText(mLocalization.getStringLocalized("redeem_dialog_description",
                quantityFormatted,
                itemName,
                pointsFormatted));
    }

    public void setImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, mRedeemDialogImage);
    }

    public void setQuantity(int quantity, String currencyName) {
        // A quantity of exactly 1 leaves the quantity text as the layout has it. Any other value,
        // such as 2500, is shown through the quantity string resource as 2,500.
        if (quantity != 1) {
            String stringQuantity = NumberFormat.getIntegerInstance(Locale.US).format(quantity);
            textViewQuantity.setText(getString(R.string.quantity, stringQuantity));
        }
    }

    @Override
    public void showGeneralDialog(NetworkResponse networkResponse) {

    }
}
