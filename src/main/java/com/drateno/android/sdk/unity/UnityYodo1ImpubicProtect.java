/*
 * Bridges the anti-addiction calls to a Unity game. Each entry point takes a Unity object name and
 * method name, calls the matching Yodo1ImpubicProtect method, and turns the callback's arguments
 * into a JSON string sent back through UnityYodo1SDK.unitySendMessage. Every message carries a
 * "resulType" number from 9001 to 9008 that names the operation, so one Unity handler can serve
 * several calls. Entry points that need an Activity fetch it from UnityYodo1SDK and return without
 * any message when it is null, and a failed JSON build still sends an empty string.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.open.Yodo1ImpubicProtect;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷SDK接口开放管理
 *
 */
public class UnityYodo1ImpubicProtect {

    public UnityYodo1ImpubicProtect() {
        // do nothing
    }

    /**
     * 实名认证玩家
     *
     */
    public static void indentifyUser(String pid, final String objectName, final String callbackMethod) {

        Activity activity = UnityYodo1SDK.getActivity();

        // With no Activity the call is dropped and Unity gets no reply, not even an error;
        // createImpubicProtectSystem and startPlaytimeKeeper behave the same way.
        if (activity == null) {
            return;
        }

        Yodo1ImpubicProtect.indentifyUser(activity, pid, new Yodo1IndentifyUserCallback() {

            @Override
            public void onResult(Yodo1ResultCallback.ResultCode code, Yodo1ImpubicProtectHelper.Indentify indentifyType, int indentifyResult, int age) {

                // code and indentifyType are dereferenced here, so a null from the callback throws
                // before anything is sent; 9001 tags identification replies.
                String jsonString = convertToJsonString_IndentifyUser(9001, code.value(),
                        indentifyType.value(), indentifyResult, age);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });
    }

    /**
     * 创建用户防沉迷系统
     *
     */
    public static void createImpubicProtectSystem(int duration, final String objectName, final String callbackMethod) {

        Activity activity = UnityYodo1SDK.getActivity();

        if (activity == null) {
            return;
        }

        Yodo1ImpubicProtect.createImpubicProtectSystem(activity, duration, new Yodo1ResultCallback() {

            @Override
            public void onResult(ResultCode code, String errMsg) {

                // 9008 tags the create-system reply, which carries only the code and the error
                // text.
                String jsonString = convertToJsonString_CreateSystem(9008, code.value(), errMsg);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);

            }
        });
    }

    /**
     * 开始防沉迷计时
     *
     */
    public static void startPlaytimeKeeper(final String objectName, final String callbackMethod) {

        Activity activity = UnityYodo1SDK.getActivity();

        if (activity == null) {
            return;
        }

        // Both listener events go to the same Unity object and method, so the receiver tells them
        // apart by resulType: 9002 for a play-time tick and 9003 once play time is over.
        Yodo1ImpubicProtect.startPlaytimeKeeper(activity, new Yodo1ImpubicProtectListener() {

            @Override
            public void onConsumePlaytime(long playedTime, long remainingTime) {

                // Example: playedTime 60 and remainingTime 120 give resulType 9002 with
                // data.played_time 60 and data.remaining_time 120, and no code field.
                String jsonString = convertToJsonString_ConsumePlaytime(9002, playedTime,
                        remainingTime);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }

            @Override
            public void onPlaytimeOver(int code, String errMsg, long playedTime) {

                String jsonString = convertToJsonString_PlaytimeOver(9003, code, errMsg, playedTime);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });
    }

    /**
     * 本地计时时间间隙
     *
     */
    public static void setPlaytimeNotifyTime(long time) {
        // Needs no Activity and sends nothing back to Unity.
        Yodo1ImpubicProtect.setPlaytimeNotifyTime(time);
    }

    /**
     * 检测金额
     *
     */
    public static void verifyPaymentAmount(double amount, final String objectName, final String callbackMethod) {

        // Needs no Activity, so unlike the calls above it always reaches the SDK; the reply is
        // tagged 9004 and has no data object.
        Yodo1ImpubicProtect.verifyPaymentAmount(amount, new Yodo1PaymentLimitCallback() {

            @Override
            public void onResult(int code, String errMsg) {

                String jsonString = convertToJsonString_VerifyPayment(9004, code, errMsg);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });
    }

    /**
     * 查询剩余游戏时长
     *
     */
    public static void queryPlayerRemainingTime(final String objectName, final String callbackMethod) {

        Yodo1ImpubicProtect.queryPlayerRemainingTime(new Yodo1QueryPlayerRemainingCallback() {

            @Override
            public void onResult(int code, double result, String content) {

                // Arguments are reordered against the callback: content goes into the error field
                // and result into data.remaining_time.
                String jsonString = convertToJsonString_QueryRemainingTime(9005, code, content,
                        result);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });
    }

    /**
     * 查询剩余可支付金额
     *
     */
    public static void queryPlayerRemainingCost(final String objectName, final String callbackMethod) {

        Yodo1ImpubicProtect.queryPlayerRemainingCost(new Yodo1QueryPlayerRemainingCallback() {

            @Override
            public void onResult(int code, double result, String content) {

                // Same shape as the remaining-time reply, tagged 9006, with the amount under
                // data.remaining_cost.
                String jsonString = convertToJsonString_QueryRemainingCost(9006, code, content,
                        result);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });
    }

    /**
     * 蜂巢防沉迷系统的配置数据查询
     *
     */
    public static void queryImpubicProtectConfig(final String objectName, final String callbackMethod) {

        Yodo1ImpubicProtect.queryImpubicProtectConfig(new Yodo1QueryImpubicProtectConfigCallback() {

            @Override
            public void onResult(Yodo1ResultCallback.ResultCode code, Yodo1QueryImpubicProtectConfigCallback.TodayType type,
                    Yodo1ImpubicProtectConfig config, String errMsg) {
                // code is dereferenced here, so a null result code throws before sending; type and
                // config are checked later, in the converter.
                String jsonString = convertToJsonString_QueryTempleteConfig(9007, code.value(), errMsg,
                        type, config);

                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, jsonString);
            }
        });

    }

    /**
     * Builds resulType, code and a data object holding age, type and level, where level carries
     * indentifyResult.
     */
    private static String convertToJsonString_IndentifyUser(int resultType, int errorCode, int indentifyType, int indentifyResult, int age) {

        // Stays "" if a put throws, and the caller still passes that empty string to
        // unitySendMessage.
        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("age", age);
            dataObject.put("type", indentifyType);
            dataObject.put("level", indentifyResult);
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", errorCode);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }

    /**
     * The only converter without a code field, since the tick event has no result code.
     */
    private static String convertToJsonString_ConsumePlaytime(int resultType, long playedTime, long remainingTime) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("played_time", playedTime);
            dataObject.put("remaining_time", remainingTime);
            jsonObject.put("resulType", resultType);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }

    private static String convertToJsonString_PlaytimeOver(int resultType, int resultCode, String resultErrMsg, long playedTime) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("played_time", playedTime);
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            // JSONObject.put with a null value removes the key, so a null errMsg leaves "error"
            // out of the message; every converter that writes "error" behaves the same way.
            jsonObject.put("error", resultErrMsg);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }

    private static String convertToJsonString_VerifyPayment(int resultType, int resultCode, String resultErrMsg) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            jsonObject.put("error", resultErrMsg);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }

    /**
     * put rejects NaN or infinite doubles, so a NaN remainingTime throws and the caller sends ""
     * instead of a partial object.
     */
    private static String convertToJsonString_QueryRemainingTime(int resultType, int resultCode, String resultErrMsg, double remainingTime) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("remaining_time", remainingTime);

            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            jsonObject.put("error", resultErrMsg);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }

    /**
     * Same layout as the remaining-time converter; a NaN or infinite costRemaining likewise ends
     * in "".
     */
    private static String convertToJsonString_QueryRemainingCost(int resultType, int resultCode, String resultErrMsg, double costRemaining) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("remaining_cost", costRemaining);

            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            jsonObject.put("error", resultErrMsg);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();

        } catch (JSONException e) {

        }

        return jsonString;
    }

    private static String convertToJsonString_QueryTempleteConfig(int resultType, int resultCode, String resultErrMsg,
            Yodo1QueryImpubicProtectConfigCallback.TodayType type, Yodo1ImpubicProtectConfig yodo1PlaytimeLimit) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            // Template data is added only when a config exists and reports a limit; otherwise data
            // is an empty object and type is never read, so a null type is tolerated in that case.
            if (yodo1PlaytimeLimit != null && yodo1PlaytimeLimit.isExistLimit()) {

                dataObject.put("today_type", type.value());
                // A null template here throws NullPointerException, which the JSONException catch
                // does not handle, so it escapes into the callback and nothing is sent.
                dataObject.put("template_playtime", yodo1PlaytimeLimit.getPlaytimeTemplate().getJson());

                dataObject.put("template_playhours", yodo1PlaytimeLimit.getPlayhoursTemplate().getJson());
                dataObject.put("template_payment", yodo1PlaytimeLimit.getPaymentTemplate().getJson());

            }

            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            jsonObject.put("error", resultErrMsg);
            jsonObject.put("data", dataObject);

            jsonString = jsonObject.toString();

        } catch (JSONException e) {

        }

        return jsonString;
    }

    /**
     * Mirrors convertToJsonString_VerifyPayment, with resulType, code and error and no data
     * object.
     */
    private static String convertToJsonString_CreateSystem(int resultType, int resultCode, String resultErrMsg) {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode);
            jsonObject.put("error", resultErrMsg);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {

        }

        return jsonString;
    }
}
