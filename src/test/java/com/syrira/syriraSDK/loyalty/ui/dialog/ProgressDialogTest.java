/*
 * Builds a ProgressDialog on a bare Activity through its builder with colours, corner radius,
 * message, image path and quantity. It then shows the dialog and checks the message text, and that
 * the quantity "5" is displayed with an "x" prefix as "x5".
 */
package com.syrira.syriraSDK.loyalty.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.syrira.syriraSDK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgressDialogTest {

    @Test
    public void showsTheMessageAndRedeemQuantityOnTheThemeBackground() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog.Builder().setContext(host)
                .setBgcolor(Color.parseColor("#223344")).setCornerRadius(8).setMessageColor(Color.WHITE)
                .setMessage("Please wait").setRedeemImageUrl("rewards/coins_100.png").setRedeemQuantity("5")
                .setCancelable(false).build();
        // The view lookups below are made only after show, on the dialog that is now showing.
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait", ((TextView) dialog.findViewById(R.id.textview_please_wait)).getText().toString());
        // The builder takes the bare quantity; the "x" is added for display.
        assertEquals("x5", ((TextView) dialog.findViewById(R.id.textview_redeem_dialog_quantity)).getText().toString());
    }
}
