/*
 * Builds a themed information dialog from fragment_dialog_version on the platform
 * android.app.DialogFragment rather than the support one. newInstance takes no arguments.
 * Everything shown is fixed text, or is read in onViewCreated from the Loyalty theme and from the
 * session preferences in Syrira.sSessionHandler, and the image is fetched through ImageLoader.
 */
package com.syrira.syriraSDK.loyalty.ui.dialog;

import android.app.DialogFragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

/**
 * Shows a build label, the stored Syrira ID and username, and an image. The button closes it.
 */
public class VersionFragmentDialog extends DialogFragment implements View.OnClickListener {

    public static VersionFragmentDialog newInstance() {
        return new VersionFragmentDialog();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_version, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LoyTheme theme = Loyalty.getInstance().getTheme();
        // Requested here because window features must be set before DialogFragment gives the
        // dialog its content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A plain theme background, without the rounded corners or transparent window that
        // GeneralFragmentDialog uses.
        view.findViewById(R.id.linearlayout_version_dialog_container).setBackgroundColor(theme.getBgColor());

        Button button = view.findViewById(R.id.button_general_dialog_status);

        ImageView imageView = view.findViewById(R.id.imageview_agkouraki);
        TextView  textViewData = view.findViewById(R.id.textview_version_data);

        TextView textViewTitle = view.findViewById(R.id.textview_version_version_name);

        textViewTitle.setTextColor(theme.getTextColor());
        textViewData.setTextColor(theme.getTextColor());

        // append adds to any text the layout already defines rather than replacing it.
        textViewTitle.append("FLAVOR : live" +  "\n" +  "2.4.3-2019.10.18.11\n05e101a");
        // Values come from stored preferences under "syrira_id" and "username" and are printed as
        // returned, each under its own label.
        textViewData.append("Syrira ID" + "\n" + Syrira.sSessionHandler.getStringPreference("syrira_id"));
        textViewData.append("\n\n" + "Username" + "\n" + Syrira.sSessionHandler.getStringPreference("username"));

        ImageLoader.getInstance().displayImage("http://media.example/uploads/image.png", imageView);

        // Tints the existing button background with MULTIPLY; no button label is set in code.
        button.getBackground().setColorFilter(theme.getDialogButtonBgColor(), PorterDuff.Mode.MULTIPLY);
        button.setOnClickListener(this);
    }
}
