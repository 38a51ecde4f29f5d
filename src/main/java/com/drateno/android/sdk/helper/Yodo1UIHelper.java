/*
 * Asks the server whether the terms of service or privacy policy have changed, and shows a
 * blocking consent dialog until the user agrees. Both methods use shared preferences: they read
 * the two stored agreement links, and the dialog writes the agreed flag. The flag is what lets
 * showUserConsent skip the dialog on later calls. The server query reports back only on a
 * successful, accepted answer. Every other outcome is only logged.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议（服务条款、隐私政策）
 */
public class Yodo1UIHelper {

    private static final String TAG = "[Yodo1UIHelper]";
    /**
     * Preference keys for the stored terms and privacy links. This class only reads them: they
     * become query parameters and extra lines in the dialog.
     */
    public static final String TERMSAGREEMENT_LINK = "TERMSAGREEMENT_LINK";
    public static final String PLOICYAGREEMENT_LINK = "PLOICYAGREEMENT_LINK";
    /**
     * Boolean preference set when the user taps OK. Once it is true, showUserConsent answers
     * Success without showing the dialog again.
     */
    public static final String USER_CONSENT_AGREED = "drateno_user_consent_agreed";

    private static final String URL_HOST = "https://api.drateno.example";
    private static final String URL_PATH = "/consent/query";

    private static Yodo1UIHelper instance;

    private Yodo1UIHelper() {
    }

    public static Yodo1UIHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1UIHelper();
        }
        return instance;
    }

    /**
     * 查询用户协议是否更新；查询失败不回调
     */
    public void getOnlineUserConsent(final Yodo1UserContentCallback callback) {
        // With no application context, the two link parameters are left out and only the appkey
        // and region are sent.
        Context context = Yodo1Builder.getInstance().getApplication();
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_appkey", String.valueOf(Yodo1Builder.getInstance().getGameAppkey()));
        params.put("region", String.valueOf(Yodo1Builder.getInstance().getRegionCode()));
        if (context != null) {
            // String.valueOf turns a missing link into the text "null" rather than dropping the
            // parameter.
            params.put("terms_url", String.valueOf(Yodo1SharedPreferences.getString(context, TERMSAGREEMENT_LINK)));
            params.put("privacy_url", String.valueOf(Yodo1SharedPreferences.getString(context, PLOICYAGREEMENT_LINK)));
        }
        String url = System.getProperty("vendor.server.url", URL_HOST) + URL_PATH;
        Yodo1HttpManage.getInstance().get(url, null, params, new HttpStringListener(url) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject json) {
                // Only error_code 0 is accepted, and a response without the field reads as -1, so
                // it is refused. On refusal or failure the callback is never invoked.
                if (json.optInt("error_code", -1) != 0) {
                    YLog.d(TAG, "getOnlineUserConsent refused: " + json.optString("error"));
                    return;
                }
                // Every field is read with opt*, so an absent field arrives as false, 0 or ""
                // instead of throwing.
                callback.onResult(json.optBoolean("hasUpdated"), json.optInt("termsStatus"), json.optInt("privacyStatus"),
                        json.optString("termsUrl"), json.optString("termsLocation"),
                        json.optString("privacyUrl"), json.optString("privacyLocation"));
            }

            @Override
            public void onFailure(int responseCode, String error) {
                YLog.d(TAG, "getOnlineUserConsent failed: " + error);
            }
        });
    }

    /**
     * 用户协议弹框，同意过则直接回调成功
     */
    public void showUserConsent(final Activity activity, final Yodo1ResultCallback callback) {
        // A null activity answers Failed, and an earlier agreement answers Success. In both cases
        // no dialog is built.
        if (activity == null || Yodo1SharedPreferences.getBoolean(activity, USER_CONSENT_AGREED)) {
            if (callback != null) {
                callback.onResult(activity == null ? Yodo1ResultCallback.ResultCode.Failed : Yodo1ResultCallback.ResultCode.Success, "");
            }
            return;
        }
        // 链接由 initSDK 查询后写入，之前只显示说明
        String message = RR.stringTo(activity, "drateno_string_user_consent");
        // Empty or missing links are skipped, so before any links are stored the message is just
        // the localized text.
        for (String link : new String[]{Yodo1SharedPreferences.getString(activity, TERMSAGREEMENT_LINK),
                Yodo1SharedPreferences.getString(activity, PLOICYAGREEMENT_LINK)}) {
            if (!TextUtils.isEmpty(link)) message += "\n" + link;
        }
        // The dialog is not cancelable, so back or an outside touch cannot dismiss it. The
        // callback gets exactly one result, from one of the two buttons.
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the callback runs, so a showUserConsent call
                        // made from inside the callback already sees the agreement.
                        Yodo1SharedPreferences.put(activity, USER_CONSENT_AGREED, true);
                        if (callback != null) callback.onResult(Yodo1ResultCallback.ResultCode.Success, "");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored on cancel, so the next call shows the dialog again.
                        if (callback != null) callback.onResult(Yodo1ResultCallback.ResultCode.Cancel, "");
                    }
                }).show();
    }
}
