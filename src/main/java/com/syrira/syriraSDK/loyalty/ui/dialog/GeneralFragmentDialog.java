/*
 * Shows a themed result dialog for a NetworkResponse: a status icon, a title, a description and an
 * OK button that dismisses it. Both newInstance factories store the response as a parcelable
 * argument, and onCreate reads it back. onViewCreated then gathers the Loyalty singleton, its
 * theme, a LocalizationManager and the views before calling fetchMessages, which picks the texts,
 * the icon and the title color by response code. Known codes map to localized string keys, while
 * any other code tries to read a localized title and description from the response's error text as
 * JSON. Most error branches also report the case to the Loyalty analytics.
 */
package com.syrira.syriraSDK.loyalty.ui.dialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.utils.SyriraUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFragmentDialog extends DialogFragment implements View.OnClickListener {

    private static final String MESSAGE = "message";

    /**
     * Copied from the arguments in onCreate; fetchMessages reads it, so it has to be set by the
     * time the view is created.
     */
    private NetworkResponse networkResponse;
    /**
     * This field and the view, theme and loyalty fields below are assigned only in onViewCreated,
     * so they cannot be used before the view exists.
     */
    private LocalizationManager mLocalization;

    private LoyTheme theme;
    private TextView textViewTitle, textViewDescription;
    private ImageView imageView;
    private Loyalty loyalty;

    /**
     * Fills the already bound views for one response code. Codes 200 and 2000 use the theme's
     * success color and every other code the fail color, applied to both the icon tint and the
     * title text. This replaces the plain text color that onViewCreated set on the title.
     */
    private void fetchMessages(NetworkResponse status) {

        switch (status.getCode()) {
            case 200:
                textViewTitle.setText(mLocalization.getStringLocalized("success_title"));
                textViewDescription.setText(mLocalization.getStringLocalized("success_purchase"));
                imageView.setImageResource(R.drawable.ic_success);
                imageView.setColorFilter(theme.getDialogSuccessTitleColor());
                textViewTitle.setTextColor(theme.getDialogSuccessTitleColor());

                break;
            case 2000:
                textViewTitle.setText(mLocalization.getStringLocalized("success_title"));
                textViewDescription.setText(mLocalization.getStringLocalized("achievement_success_description"));
                imageView.setImageResource(R.drawable.ic_success);
                imageView.setColorFilter(theme.getDialogSuccessTitleColor());
                textViewTitle.setTextColor(theme.getDialogSuccessTitleColor());
                break;

            // Codes 916 and 1000 share the reward error texts and, unlike the other error
            // branches, send no analytics event.
            case 916:
            case 1000:

                textViewTitle.setText(mLocalization.getStringLocalized("reward_error_title"));
                textViewDescription.setText(mLocalization.getStringLocalized("reward_error_description"));
                imageView.setImageResource(R.drawable.ic_error);
                imageView.setColorFilter(theme.getDialogFailTitleColor());
                textViewTitle.setTextColor(theme.getDialogFailTitleColor());
                break;

            case 501:
            case 502:
                textViewTitle.setText(mLocalization.getStringLocalized("server_error_title"));
                textViewDescription.setText(mLocalization.getStringLocalized("server_error_description"));
                imageView.setImageResource(R.drawable.ic_error);
                imageView.setColorFilter(theme.getDialogFailTitleColor());
                textViewTitle.setTextColor(theme.getDialogFailTitleColor());

                // Logged under category "server" with the actual code, so 501 and 502 stay
                // distinct in the analytics.
                loyalty.getAnalytics().errorView("Server unavailable.", status.getCode(), "server");
                break;
            case 105:
                textViewTitle.setText(mLocalization.getStringLocalized("no_internet_title"));
                textViewDescription.setText(mLocalization.getStringLocalized("no_internet_description"));
                imageView.setImageResource(R.drawable.ic_error);
                imageView.setColorFilter(theme.getDialogFailTitleColor());
                textViewTitle.setTextColor(theme.getDialogFailTitleColor());

                loyalty.getAnalytics().errorView("No internet connection.", status.getCode(), "client");
                break;
            default:

                // Expects error text shaped like {"title":{...},"description":{...}}, each keyed
                // by loyalty.getClientLocalized(). For example, if that returns "de", the title is
                // read from title.de and the description from description.de.
                try {
                    JSONObject response = new JSONObject(status.getError());
                    textViewTitle.setText(response.getJSONObject("title").getString(loyalty.getClientLocalized()));
                    textViewDescription.setText(response.getJSONObject("description").getString(loyalty.getClientLocalized()));
                } catch (JSONException e) {
                    textViewTitle.setText(mLocalization.getStringLocalized("general_error_title"));
                    textViewDescription.setText(mLocalization.getStringLocalized("general_error_description"));
                }

                // Icon, tint and analytics event apply whether or not the JSON could be read.
                imageView.setImageResource(R.drawable.ic_error);
                imageView.setColorFilter(theme.getDialogFailTitleColor());
                textViewTitle.setTextColor(theme.getDialogFailTitleColor());

                loyalty.getAnalytics().errorView("Unknown Error", status.getCode(), "unknown");
                break;
        }
    }

    /**
     * For callers that have only a code: the response is built with an empty error text.
     */
    public static GeneralFragmentDialog newInstance(@NonNull int code) {
        GeneralFragmentDialog mGeneralDialog = new GeneralFragmentDialog();
        Bundle args = new Bundle();

        NetworkResponse message = new NetworkResponse(code, "");

        args.putParcelable(MESSAGE, message);
        mGeneralDialog.setArguments(args);

        return mGeneralDialog;
    }

    /**
     * Passing the response through the arguments Bundle lets it survive re-creation of the
     * fragment.
     */
    public static GeneralFragmentDialog newInstance(@NonNull NetworkResponse message) {
        GeneralFragmentDialog mGeneralDialog = new GeneralFragmentDialog();
        Bundle args = new Bundle();

        args.putParcelable(MESSAGE, message);
        mGeneralDialog.setArguments(args);

        return mGeneralDialog;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            networkResponse = getArguments().getParcelable(MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_general, container, false);
    }

    @Override
    public void onDestroyView() {

        Logger.d("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loyalty = Loyalty.getInstance();
        theme = loyalty.getTheme();
        // Window features must be requested before the dialog receives its content, which
        // DialogFragment does only after onViewCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the rounded container drawn below show its own corners instead
        // of the default dialog rectangle.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mLocalization = new LocalizationManager(getActivity(), loyalty);

        SyriraUtils.ViewWithRoundCorner(view.findViewById(R.id.linearlayout_general_dialog_container), theme.getBgColor(), theme.getCornerRadius());

        Button button = view.findViewById(R.id.button_general_dialog_status);
        imageView = view.findViewById(R.id.imageview_general_dialog_status_image);
        textViewTitle =  view.findViewById(R.id.textview_general_dialog_status_title);
        textViewDescription =  view.findViewById(R.id.textview_general_dialog_status_description);

        // Both texts start in the theme text color; fetchMessages later replaces the title color
        // with the success or fail color.
        textViewTitle.setTextColor(theme.getTextColor());
        textViewDescription.setTextColor(theme.getTextColor());

        // MULTIPLY tints the button's existing background drawable with the theme color instead of
        // replacing it.
        button.getBackground().setColorFilter(theme.getDialogButtonBgColor(), PorterDuff.Mode.MULTIPLY);
        button.setOnClickListener(this);
        button.setText(mLocalization.getStringLocalized("ok"));

        // Must run last, because it needs loyalty, theme, mLocalization and all three views
        // assigned above.
        fetchMessages(networkResponse);
    }
}
