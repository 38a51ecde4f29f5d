/*
 * Shows a non-cancelable alert with the permission hint. Only its OK button leads on: it dismisses
 * the alert and reports to the callback with the permission activity's request code, 0 and an
 * empty message.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;

/**
 * Tells the player why the game asks for its permissions; the request follows its button.
 */
public class Yodo1PermissionDialog {

    public static void show(Activity activity, final ChannelSDKCallback callback) {
        // A finishing activity gets no dialog, so the callback is not called at all.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(RR.stringTo(activity, "drateno_string_permisson_hint_needs"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResult(Yodo1PermissionActivity.REQUEST_CODE, 0, "");
                    }
                })
                .show();
    }
}
