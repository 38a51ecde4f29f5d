/*
 * Adds a "Test Mode" button to an activity's content view. The button opens a centred popup that
 * shows the app key and device id read from preferences. Under that text the popup holds either
 * four ad test buttons or a web page, chosen by the stored test device source. The popup lives in
 * one static field that every click and ad callback shares. Ad buttons call Yodo1Advert, and its
 * callbacks run on the UI thread to refresh the text; for interstitials they also hide the popup
 * while the ad shows and bring it back when it closes.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

public class Yodo1TestHelper {
    /**
     * One popup at a time; it is built with the views and activity of the first call from an
     * activity and only reshown while that activity keeps asking for it.
     */
    private static PopupWindow popWindowDetail;

    /**
     * Each call adds one more button, so calling this twice on the same activity leaves two
     * buttons. The activity must already have a content view, because the cast result is used
     * directly.
     */
    public static void showTestWindow(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        Button btnShowTestWindow = new Button(activity);
        btnShowTestWindow.setText("Test Mode");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(btnShowTestWindow, layoutParams);

        btnShowTestWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTestDeatilWindow(activity);
            }
        });
    }

    private static void showTestDeatilWindow(final Activity activity) {
        // The panel is built only on the first call from each activity, so later changes to the app
        // key, device id or test source do not show until the text is reset by an ad close callback.
        if (popWindowDetail == null || popWindowDetail.getContentView().getContext() != activity) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(20, 20, 20, 20);

            // The close callbacks below build this same text, so keep all three in step if the
            // shown fields change.
            final String message = "AppKey: " + YOnlineConfigUtils.getAppKey(activity) +
                    "\nDeviceId: " + Yodo1SharedPreferences.getString(activity, "YDEVICEID");
            final TextView txtShowKey = new TextView(activity);
            txtShowKey.setText(message);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearLayout.addView(txtShowKey, layoutParams);
            // An empty source or "PA" gives the four ad buttons. Any other value gives a web view
            // instead, so no ad can be triggered from the panel in that case.
            String testSource = YOnlineConfigUtils.testDeviceSource(activity);
            if (TextUtils.isEmpty(testSource) || "PA".equals(testSource)) {
                Button btnInterstitialAd = new Button(activity);
                btnInterstitialAd.setText("InterstitialAd");
                linearLayout.addView(btnInterstitialAd, layoutParams);

                Button btnVideoAd = new Button(activity);
                btnVideoAd.setText("VideoAd");
                linearLayout.addView(btnVideoAd, layoutParams);

                Button btnBannerAd = new Button(activity);
                btnBannerAd.setText("BannerAd");
                linearLayout.addView(btnBannerAd, layoutParams);

                Button btnHideBannerAd = new Button(activity);
                btnHideBannerAd.setText("HideBannerAd");
                linearLayout.addView(btnHideBannerAd, layoutParams);

                // Each button is routed by its label, so these labels must match the strings
                // compared in onClick exactly.
                onClick(activity, btnInterstitialAd, txtShowKey);
                onClick(activity, btnVideoAd, txtShowKey);
                onClick(activity, btnBannerAd, txtShowKey);
                onClick(activity, btnHideBannerAd, txtShowKey);
            } else {
                // The web view is wrap-content wide and 300 pixels high. JavaScript is on and the
                // cache mode skips the cache.
                WebView webView = new WebView(activity);
                webView.loadUrl("https://docs.adsdk.example/#/");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);
                RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        300);
                linearLayout.addView(webView, webLayoutParams);
            }

            // 设置popupwindow的宽和高
            popWindowDetail = new PopupWindow(linearLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 点击popupwindow外让其消失
        popWindowDetail.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // Touchable and outside-touchable, together with the non-null background set just above,
        // let a tap outside close the popup. The background is set again on every show, even when
        // the popup is reused.
        popWindowDetail.setTouchable(true);
        popWindowDetail.setOutsideTouchable(true);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The popup is centred over the activity's content with no offset; the anchor view
        // supplies the window token.
        popWindowDetail.showAtLocation(content, Gravity.CENTER, 0, 0);
    }

    /**
     * The label is read at click time, not when the listener is attached, and an unmatched label
     * does nothing. HideBannerAd calls Yodo1Advert.hideBanner directly, with no callback.
     */
    private static void onClick(final Activity activity, final Button btn, final TextView textView) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("InterstitialAd".equals(btn.getText())) {
                    showInterstitialAd(activity, textView);
                } else if ("VideoAd".equals(btn.getText())) {
                    showVideoAd(activity, textView);
                } else if ("BannerAd".equals(btn.getText())) {
                    showBannerAd(activity);
                } else if ("HideBannerAd".equals(btn.getText())) {
                    Yodo1Advert.hideBanner(activity);
                }
            }
        });
    }

    /**
     * Views may only be changed on the UI thread, so each callback that touches them posts through
     * runOnUiThread. A successful show dismisses the popup, and the close callback resets the text
     * and reopens the panel. Clicks and failures do nothing, so after a failed show the popup
     * stays up.
     */
    private static void showInterstitialAd(final Activity activity, final TextView textView) {
        Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "AppKey: " + YOnlineConfigUtils.getAppKey(activity) +
                                "\nDeviceId: " + Yodo1SharedPreferences.getString(activity, "YDEVICEID");
                        textView.setText(message);
                        showTestDeatilWindow(activity);
                    }
                });
            }

            @Override
            public void onInterstitialShowSucceeded() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This dismisses whatever popup the static field holds when the runnable
                        // runs.
                        popWindowDetail.dismiss();
                    }
                });
            }

            @Override
            public void onInterstitialShowFailed(AdErrorCode errorCode) {

            }
        });
    }

    /**
     * Closing a video only refreshes the key text; the popup is not dismissed on show or reopened
     * here, and the close flag is ignored.
     */
    private static void showVideoAd(final Activity activity, final TextView textView) {
        Yodo1Advert.showVideo(activity, new VideoCallback() {

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onVideoClosed(boolean b) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "AppKey: " + YOnlineConfigUtils.getAppKey(activity) +
                                "\nDeviceId: " + Yodo1SharedPreferences.getString(activity, "YDEVICEID");
                        textView.setText(message);
                    }
                });
            }

            @Override
            public void onVideoShow() {

            }

            @Override
            public void onVideoShowFailed(AdErrorCode errorCode) {

            }
        });
    }

    /**
     * Every banner callback is empty, so the panel shows nothing about banner results and the
     * popup stays as it is.
     */
    private static void showBannerAd(final Activity activity) {
        Yodo1Advert.showBanner(activity, new BannerCallback() {

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerClosed() {

            }

            @Override
            public void onBannerShow() {

            }

            @Override
            public void onBannerShowFailed(AdErrorCode errorCode) {

            }
        });
    }
}
