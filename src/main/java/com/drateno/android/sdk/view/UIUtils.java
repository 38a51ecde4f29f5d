/*
 * Keeps at most one non-cancelable progress-spinner dialog in a static field. Showing a new one
 * first dismisses the previous one. Hiding always clears the reference, even when the dialog is no
 * longer on screen.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求时的加载框，同一时间只显示一个
 */
public class UIUtils {

	private static Dialog loadingDialog;

	public static void showLoadingDialog(Activity activity) {
		hideLoadingDialog();
		// This check comes after the hide, so a finishing activity still loses the old dialog but
		// gets no new one.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		loadingDialog = new Dialog(activity);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(new ProgressBar(activity));
		loadingDialog.show();
	}

	public static void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
