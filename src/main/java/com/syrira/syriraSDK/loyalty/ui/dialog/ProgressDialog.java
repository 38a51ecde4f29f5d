/*
 * Provides a waiting dialog laid out from custom_progress_dialog on a rounded background. It shows
 * a continuously rotating image, an optional message and an optional redeem image with quantity.
 * Instances come only from the nested Builder, whose values pass through the private constructor
 * into fields until onCreate binds the views. setMessage and setMessages update those fields and
 * redraw only while the dialog is showing; before that the views do not exist, and onCreate
 * applies the fields anyway. The rotation starts in onStart and is cleared in onStop.
 */
package com.syrira.syriraSDK.loyalty.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;
import com.syrira.syriraSDK.utils.SyriraUtils;

public class ProgressDialog extends AlertDialog {

    private ImageView progressBar;
    private CharSequence message;
    private int dialogBg;
    private int cornerRadius;
    private int messageColor;

    private ImageView mImageviewRedeemImage;
    private TextView textviewRedeemQuantity;
    private String redeemImageUrl;
    private String quantity;

    private RotateAnimation anim;

    /**
     * cancelable governs back-key cancelling, and a cancel listener is attached only when one is
     * given.
     */
    private ProgressDialog(Context context, String message, int dialogBg, int cornerRadius, String imageUrl, String quantity, boolean cancelable, int messageColor, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        this.message = message;
        this.dialogBg = dialogBg;
        this.cornerRadius = cornerRadius;
        this.messageColor = messageColor;
        this.quantity = quantity;
        this.redeemImageUrl = imageUrl;

        setCancelable(cancelable);

        if (cancelListener != null) {
            setOnCancelListener(cancelListener);
        }
    }

    /**
     * A null or empty message leaves the layout's own text and color in place.
     */
    private void initMessage() {
        if (this.message != null && this.message.length() > 0) {
            ((TextView) findViewById(R.id.textview_please_wait)).setText(this.message);
            ((TextView) findViewById(R.id.textview_please_wait)).setTextColor(this.messageColor);
        }
    }

    /**
     * Runs only for a non-empty image path, which is appended to a fixed base address before
     * loading. The quantity is formatted into the R.string.quantity template and drawn in the
     * message color.
     */
    private void initRedeem() {
        if (redeemImageUrl != null && redeemImageUrl.length() > 0) {
            ImageLoader.getInstance().displayImage("https://cdn.sdk-vendor.example/" + redeemImageUrl, mImageviewRedeemImage);
            textviewRedeemQuantity.setTextColor(this.messageColor);
            textviewRedeemQuantity.setText(getContext().getString(R.string.quantity, quantity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        // Touches outside never close the dialog, even when it is cancelable through the back key.
        setCanceledOnTouchOutside(false);
        SyriraUtils.ViewWithRoundCorner(this.findViewById(R.id.linearlayout_progress_dialog), dialogBg, cornerRadius);
        progressBar = (ImageView) findViewById(R.id.viewProgressBar);
        mImageviewRedeemImage = (ImageView) findViewById(R.id.imageview_redeem_dialog_image);
        textviewRedeemQuantity = (TextView) findViewById(R.id.textview_redeem_dialog_quantity);

        // The pivot sits at half the width and half the height of the view itself, so the image
        // spins around its centre.
        this.anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        this.anim.setInterpolator(new LinearInterpolator());
        // -1 equals Animation.INFINITE. With a 2000 ms duration and a linear interpolator, this
        // gives one steady full turn every two seconds.
        this.anim.setRepeatCount(-1);
        this.anim.setDuration(2000);

        // Applies values set through the Builder, or through setMessage and setMessages, before
        // the dialog was first shown.
        initMessage();
        initRedeem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.progressBar.startAnimation(this.anim);
    }

    @Override
    protected void onStop() {
        // Stops the endless rotation begun in onStart; onStart restarts it if the dialog is shown
        // again.
        progressBar.clearAnimation();
        super.onStop();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        // Before the first show the views are not bound yet, so the value is only stored here for
        // onCreate to apply.
        if (isShowing()) {
            initMessage();
        }
    }

    /**
     * Follows the same deferred rule as setMessage. A null or empty imageUrl still updates the
     * message, but initRedeem then skips, so any redeem image and quantity already shown stay as
     * they were.
     */
    public void setMessages(CharSequence message, String imageUrl, String quantity) {
        this.message = message;
        this.redeemImageUrl = imageUrl;
        this.quantity = quantity;
        if (isShowing()) {
            initMessage();
            initRedeem();
        }
    }

    /**
     * Fields left unset keep Java defaults: colors and radius are 0, which as an ARGB color is
     * fully transparent, and there is no message. Only cancelable starts as true.
     */
    public static class Builder {

        private Context context;
        private String message;
        private int messageId;
        private int bgColor;
        private boolean cancelable = true;
        private int cornerRadius;
        private int messageColor;
        private DialogInterface.OnCancelListener cancelListener;

        private String redeemImageUrl;
        private String redeemQuantity;

        /**
         * A non-zero string resource id from setMessage(int) wins over setMessage(String).
         * setContext must come before build, since the context is used both for that lookup and by
         * the dialog itself.
         */
        public ProgressDialog build() {
            return new ProgressDialog(this.context,
                    (messageId != 0) ? context.getString(this.messageId) : this.message,
                    this.bgColor,
                    this.cornerRadius,
                    this.redeemImageUrl,
                    redeemQuantity,
                    this.cancelable,
                    this.messageColor,
                    this.cancelListener);
        }

        public Builder setBgcolor(int bgcolor) {
            this.bgColor = bgcolor;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            this.messageId = message;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }


        public Builder setRedeemImageUrl(String url) {
            this.redeemImageUrl = url;
            return this;
        }


        public Builder setRedeemQuantity(String quantity) {
            this.redeemQuantity = quantity;
            return this;
        }
    }
}
