/*
 * Collects ad request errors and later uploads them. `errorCollection` turns each error into a
 * JSON entry, drops repeats of the same code and ad type, and saves the whole array as a string in
 * shared preferences. `reportErrors` checks privacy and the online switch, reads that saved string
 * on a new thread, wraps it with app and device details in a signed envelope, and POSTs it. A
 * successful response clears the saved string, so errors are only read back after
 * `errorCollection` has written them.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1ErrorUpdataHelper {

    /**
     * Private constructor with a lazy holder class: the single instance is created on the first
     * `getInstance` call, using JVM class-initialisation guarantees.
     */
    private Yodo1ErrorUpdataHelper() {
    }

    private static class Yodo1ErrorUpdataHelperInstance {
        private final static Yodo1ErrorUpdataHelper INSTANCE = new Yodo1ErrorUpdataHelper();
    }

    static Yodo1ErrorUpdataHelper getInstance() {
        return Yodo1ErrorUpdataHelperInstance.INSTANCE;
    }

    private static final String KEY_ERROR_UPDATE_MESSAGE = "Yodo1ErrorUpdataMsg";
    private static final String TAG = "[Yodo1ErrorUpdataHelper] ";
    /**
     * Static and never emptied; the saved string is cleared after upload, but the next
     * `errorCollection` call writes back every entry collected since process start.
     */
    private static JSONArray errorsJsonArray = new JSONArray();
    /**
     * Holds "code&TYPE" keys in memory only, so duplicate suppression resets with each process.
     */
    private List<String> list = new ArrayList<>();
    private static final String URL_ERROR_REPORT = "https://hades.yodo1api.com/hades/feedback";
    private static final String REPORT_HOST = "https://hades.yodo1api.com";

    public void errorCollection(Context context, String code, int IS_CLICK, int errorId, String errorMsg, AdvertType type) {
        YLog.d(TAG + "AdvertCode:" + code + ", advertType: " + type + ", adErrorCode: " + errorId + ", adErrorMessage: " + errorMsg);
        // For code `abc` and type Video the key is `abc&Video`. A later error with the same pair
        // is dropped even if its `errorId` or message differs.
        String item = code + "&" + type.name();
        if (list.contains(item)) {
            YLog.d(TAG + "当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        list.add(item);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target", code);
            jsonObject.put("time", System.currentTimeMillis());
            // Ad types without a branch here get no `step_id` or `step_des` fields.
            if (type == AdvertType.Interstitial) {
                jsonObject.put("step_id", "requestInterstitialAD");
                jsonObject.put("step_des", "请求插屏广告");
            } else if (type == AdvertType.Video) {
                jsonObject.put("step_id", "requestVideoAD");
                jsonObject.put("step_des", "请求视频广告");
            } else if (type == AdvertType.Banner) {
                jsonObject.put("step_id", "requestBannerAD");
                jsonObject.put("step_des", "展示Banner广告");
            } else if (type == AdvertType.Splash) {
                jsonObject.put("step_id", "requestSplashAD");
                jsonObject.put("step_des", "展示开屏广告");
            } else if (type == AdvertType.Native) {
                jsonObject.put("step_id", "requestNativeAD");
                jsonObject.put("step_des", "请求原生广告");
            }
            // For 6, with `errorId` 0 and message `timeout`, the result is `type_id` "1003" and
            // `type_des` `timeout`. With `errorId` 5 and no message, it is 5 plus a generic
            // request-failed text. Any other mix, including 0 with no message, passes both values
            // through. For 5 a fixed missing-parameter code is used. Other values add no type
            // fields.
            if (IS_CLICK == 6) {
                if (errorId == 0 & !TextUtils.isEmpty(errorMsg)) {
                    jsonObject.put("type_id", "1003");
                    jsonObject.put("type_des", errorMsg);
                } else if (errorId != 0 & TextUtils.isEmpty(errorMsg)) {
                    jsonObject.put("type_id", errorId);
                    jsonObject.put("type_des", "广告请求失败");
                } else {
                    jsonObject.put("type_id", errorId);
                    jsonObject.put("type_des", errorMsg);
                }
                jsonObject.put("advice_solver", "it");
            } else if (IS_CLICK == 5) {
                jsonObject.put("type_id", "1000");
                jsonObject.put("type_des", "缺少参数");
                jsonObject.put("advice_solver", "ops");
            }
            errorsJsonArray.put(jsonObject);
            // The full array is re-serialised on each call and replaces the saved value, so it
            // keeps the only copy that `reportErrors` reads.
            Yodo1SharedPreferences.put(context, KEY_ERROR_UPDATE_MESSAGE, errorsJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportErrors(final Context context, final String appKey) {
        // Three gates must all pass before any thread starts: a usable context and key, the
        // privacy reporting flag, and the online error-upload switch.
        if (context == null || TextUtils.isEmpty(appKey)) {
            return;
        }
        boolean isReportData = Yodo1Advert.getPrivacy().isReportData();
        if (!isReportData) {
            YLog.d(TAG + "Stop report ad errors, privacy isReportData: " + isReportData);
            return;
        }
        if (!YOnlineConfigUtils.isTrunOnErrorUpdataSwitch()) {
            YLog.d(TAG + "Stop report ad errors, the report switch is off");
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The thread gets a looper, and `Looper.loop` at the end runs until the looper is
                // quit, which nothing here does. The early return for an empty cache skips the
                // loop and lets the thread end.
                Looper.prepare();
                String errorUpdata = Yodo1SharedPreferences.getString(context, KEY_ERROR_UPDATE_MESSAGE);
                if (TextUtils.isEmpty(errorUpdata)) {
                    YLog.d(TAG + "Stop report ad errors, no cached ad errors.");
                    return;
                }
                int netType = Yodo1NetWorkUtils.getAPNType(context);
                String network;
                // Codes 1, 2 and 3 map to wifi, 4g and 2g; any other value is sent as `net_error`.
                if (netType == 1) {
                    network = "wifi";
                } else if (netType == 2) {
                    network = "4g";
                } else if (netType == 3) {
                    network = "2g";
                } else {
                    network = "net_error";
                }
                String googleAdId = "";
                try {
                    googleAdId = Yodo1DeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject max = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    // If the saved string is not a valid JSON array, the catch below logs it and
                    // no request is sent.
                    JSONArray errArray = new JSONArray(errorUpdata);
                    data.put("game_appkey", appKey);
                    data.put("game_version", SysUtils.getVersionName(context));
                    data.put("channel", Yodo1OnlineConfig.ChannelCode);
                    data.put("sdk_type", Yodo1OnlineConfig.SDKTyoe);
                    data.put("sdk_version", Yodo1OnlineConfig.SDKVersion);
                    data.put("os", "android");
                    data.put("os_version", Yodo1DeviceUtils.getOsVersion());
                    data.put("device_id", Yodo1DeviceUtils.getDeviceId(context));
                    data.put("device_name", Yodo1DeviceUtils.getPhoneVersion());
                    data.put("device_country_code", Yodo1DeviceUtils.getCountryCode(context));
                    data.put("device_language_code", Yodo1DeviceUtils.getLanguageCode(context));
                    data.put("android_gaid", googleAdId);
                    data.put("android_id", Yodo1DeviceUtils.getAndroidID(context));
                    data.put("android_imei", Yodo1DeviceUtils.getIMEI(context));
                    data.put("network", network);
                    data.put("error", errArray);
                    long timestamp = System.currentTimeMillis();
                    max.put("record", "client_ad");
                    // The signature hashes the record name, the same `timestamp` value sent in the
                    // envelope, and a fixed suffix, so each request carries a matching sign and
                    // timestamp pair.
                    max.put("sign", MD5EncodeUtil.MD5Encode("client_ad" + timestamp + "drateno"));
                    max.put("timestamp", timestamp);
                    max.put("data", data);
                    reportErrorsToServer(context, max);
                } catch (JSONException e) {
                    YLog.d(TAG + "Report ad errors exception...");
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }).start();
    }

    private void reportErrorsToServer(final Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            return;
        }

        // Only the host prefix is swapped; when the `vendor.server.url` property is unset the
        // default host is used, and the `/hades/feedback` path is always kept.
        String url = URL_ERROR_REPORT.replace(REPORT_HOST, System.getProperty("vendor.server.url", REPORT_HOST));
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(jsonObject.toString(), "text/plain;charset=UTF-8");
        YLog.d(TAG + "Request body: " + jsonObject.toString());
        YLog.d(TAG + "Sending POST request to " + request.url());

        Yodo1HttpManage.getInstance().connect(100, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                YLog.d(TAG + "Connect onSucceed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));
                // Only a success clears the cache. On failure the saved errors stay and are sent
                // again by the next `reportErrors`.
                Yodo1SharedPreferences.put(context, KEY_ERROR_UPDATE_MESSAGE, "");
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                YLog.d(TAG + "Connect onFailed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));
            }
        }, false);
    }

}
