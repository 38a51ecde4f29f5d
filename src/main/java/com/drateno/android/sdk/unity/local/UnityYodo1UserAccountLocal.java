/*
 * Exposes leaderboards, achievements, cloud saves and video capture to Unity as static calls that
 * forward to Yodo1UserCenterLocal with the current activity, and most of them return early when no
 * activity is available. Calls that produce a result take a Unity object name and method name and
 * answer through UnityYodo1SDK.unitySendMessage with a JSON string built by one of the two private
 * converters. Cloud save and load also check login state through isConnected first.
 */
package com.drateno.android.sdk.unity.local;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.local.Yodo1UserCenterLocal;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账号相关接口实现
 */
public class UnityYodo1UserAccountLocal {

    private static UnityYodo1UserAccountLocal instance;

    /**
     * Status codes written into the cloud-load JSON: 1 when data was loaded, 2 for every failure
     * path.
     */
    private static final int CONNECT_SUCCESS = 1;
    private static final int CONNECT_FAIL = 2;

    public static void leaderboardsOpen() {
        YLog.i("Yodo1SDK, Unity call Android --- leaderboardsOpen ...");

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.openLeaderboards(UnityYodo1SDK.getActivity());
    }

    /**
     * Drops the update without notice when the id is null, no activity exists, or the score is not
     * positive, so a score of 0 is never sent.
     */
    public static void updateScore(String leaderboardId, long score) {
        YLog.i("Yodo1SDK, Unity call Android --- updateScore ...");
        if (null == leaderboardId) return;
        if (UnityYodo1SDK.getActivity() == null) return;
        if (score <= 0) return;
        Yodo1UserCenterLocal.updateScore(UnityYodo1SDK.getActivity(), leaderboardId, score);
    }

    public static void achievementsOpen() {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsOpen ...");

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.achievementsOpen(UnityYodo1SDK.getActivity());
    }

    // -------------------------------------------------------------------
    // achievements
    public static void achievementsUnlock(String achievementId) {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsOpen , str = " + achievementId);
        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementId);
    }

    public static void achievementsUnlock(String achievementId, int step) {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsUnlock ...");

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementId, step);
    }

    /**
     * The reply is sent from inside the callback, so it reaches Unity whenever
     * Yodo1UserCenterLocal invokes it, as a JSON object with code and data.
     */
    public static void getAchievementSteps(final String gameObjcetName, final String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- getAchievementSteps ...");

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.getAchievementSteps(UnityYodo1SDK.getActivity(), new Yodo1ResultCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, String message) {
                UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(resultCode, message));
            }
        });
    }


    /**
     * Builds the generic reply from resultCode.value() and the message; if anything throws,
     * including a null resultCode, Unity receives an empty string instead of JSON.
     */
    private static String convertResultToJsonString(Yodo1ResultCallback.ResultCode resultCode, String message) {
        String output = "";
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("code", resultCode.value());
            jsonResult.put("data", message);
            output = jsonResult.toString();
        } catch (Exception e) {
        }

        return output;

    }

    /**
     * 获取游戏数据参数
     */
    private static String convertCloudResultToJsonString(int code, String saveValue, String saveName) {

        String output = "";
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("resulType", 6001);
            jsonResult.put("code", code);
            jsonResult.put("saveValue", saveValue);
            jsonResult.put("saveName", saveName);
            output = jsonResult.toString();
        } catch (JSONException e) {
        }
        return output;
    }

    // ---------------------------------------------------------------------------------
    // social information
    public static boolean isConnected() {
        // False whenever no activity exists; otherwise reports whether the user is logged in
        // through the channel.
        return UnityYodo1SDK.getActivity() != null ? Yodo1UserCenterLocal.isLoginByChannel(UnityYodo1SDK.getActivity()) : false;
    }


    /**
     * 保存游戏数据到云端
     */
    public static void saveToCloud(String saveName, String saveValue) {
        YLog.i("Yodo1SDK, Unity call Android --- saveToCloud ...");

        // Not being logged in ends the call silently; unlike loadToCloud, this method has no reply
        // target to notify.
        if (!isConnected()) {
            return;
        }

        if (UnityYodo1SDK.getActivity() == null) return;
        Yodo1UserCenterLocal.saveToCloud(UnityYodo1SDK.getActivity(), saveName, saveValue);
    }

    /**
     * 加载游戏数据
     */
    public static void loadToCloud(final String saveName, final String gameObjcetName, final String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- loadToCloud ...");

        // No login and no activity are both answered at once as a CONNECT_FAIL with an empty
        // saveValue, so Unity gets a reply even though the load never starts.
        if (!isConnected() || UnityYodo1SDK.getActivity() == null) {
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_FAIL, "", saveName));
            return;
        }

        Yodo1UserCenterLocal.loadToCloud(UnityYodo1SDK.getActivity(), saveName, new Yodo1ResultCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode code, String message) {
                // Only Success passes the loaded message on as saveValue; any other code reports
                // CONNECT_FAIL with an empty value.
                if (Yodo1ResultCallback.ResultCode.Success == code) {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_SUCCESS, message, saveName));
                } else {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_FAIL, "", saveName));
                }
            }
        });

    }

    // ---------------------------------------------------------------------------------
    // social video
    public static void showRecordVideo() {

        YLog.i("Yodo1SDK, Unity call Android --- showRecordVideo ...");

        if (UnityYodo1SDK.getActivity() == null) return;
        // Always passes LoginType.Google; Unity cannot choose another login type here.
        Yodo1UserCenterLocal.showRecordVideo(UnityYodo1SDK.getActivity(), LoginType.Google);
    }

    public static boolean isCaptureSupported() {

        YLog.i("Yodo1SDK, Unity call Android --- isCaptureSupported ...");

        // Reports false when no activity exists instead of calling through.
        if (UnityYodo1SDK.getActivity() == null) return false;
        return Yodo1UserCenterLocal.isCaptureSupported(UnityYodo1SDK.getActivity(), LoginType.Google);
    }

}
