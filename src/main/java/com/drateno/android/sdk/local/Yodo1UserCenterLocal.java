package com.drateno.android.sdk.local;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

/**
 * Static facade over the Yodo1AccountHelper singleton for screen recording, leaderboards,
 * achievements, cloud saves and account login or conversion. Each method logs its name, forwards
 * its arguments and returns the helper's result unchanged; the only values added here are the -1
 * step count in the two-argument achievementsUnlock and the true or false switch-account flag in
 * the two Drateno login methods.
 */
public class Yodo1UserCenterLocal {

    /**
     * Fetched once when the class loads, so every method here calls through this same reference.
     */
    private static final Yodo1AccountHelper helper = Yodo1AccountHelper.getInstance();

    /**
     * The public name differs from the helper method it calls: showRecordVideo forwards to
     * screenRecording with the same LoginType.
     */
    public static void showRecordVideo(Activity activity, LoginType loginType) {
        YLog.d("call Yodo1UserCenterLocal showRecordVideo ...");
        helper.screenRecording(activity, loginType);
    }

    /**
     * Returns the helper's answer for the given LoginType as is; the log line is the only local
     * work.
     */
    public static boolean isCaptureSupported(Activity activity, LoginType loginType) {
        YLog.d("call Yodo1UserCenterLocal isCaptureSupported ...");
        return helper.isCaptureSupported(activity, loginType);

    }

    /**
     * Opens one leaderboard by id, unlike openLeaderboards below, which takes no id; the boolean
     * comes straight from the helper.
     */
    public static boolean openAssignLeaderboards(Activity activity, String leaderboardId) {
        YLog.d("call Yodo1UserCenterLocal openAssignLeaderboards ...");
        return helper.openAssignLeaderboards(activity, leaderboardId);
    }

    public static boolean openLeaderboards(Activity activity) {
        YLog.d("call Yodo1UserCenterLocal openLeaderboards ...");
        return helper.openLeaderboards(activity);
    }

    /**
     * The score is passed on as a long with no range check here.
     */
    public static boolean updateScore(Activity activity, String leaderboardId, long score) {
        YLog.d("call Yodo1UserCenterLocal updateScore ...");
        return helper.updateScore(activity, leaderboardId, score);
    }


    /**
     * Passes -1 as the step count when the caller gives none; the three-argument overload forwards
     * the caller's steps instead.
     */
    public static boolean achievementsUnlock(Activity activity, String achievementId) {
        YLog.d("call Yodo1UserCenterLocal achievementsUnlock ...");
        return helper.achievementsUnlock(activity, achievementId, -1);
    }

    /**
     * steps goes to the helper unchanged, so a caller passing -1 makes the same call as the
     * two-argument overload.
     */
    public static boolean achievementsUnlock(Activity activity, String achievementId, int steps) {
        YLog.d("call Yodo1UserCenterLocal achievementsUnlock ...");
        return helper.achievementsUnlock(activity, achievementId, steps);
    }


    public static boolean achievementsOpen(Activity activity) {
        YLog.d("call Yodo1UserCenterLocal achievementsOpen ...");
        return helper.achievementsOpen(activity);
    }

    /**
     * Step values arrive through resultCallback; the returned boolean is only the helper's
     * immediate answer.
     */
    public static boolean getAchievementSteps(Activity activity, Yodo1ResultCallback resultCallback) {
        YLog.d("call Yodo1UserCenterLocal getAchievementSteps ...");
        return helper.getAchievementSteps(activity, resultCallback);
    }

    /**
     * 保存进度到云端
     * @param context
     * @param fileName 键名
     * @param gameDataInfo 存储值
     */
    public static void saveToCloud(final Context context, final String fileName, final String gameDataInfo) {
        YLog.d("call Yodo1UserCenterLocal saveToCloud ...");
        // fileName is the key and gameDataInfo the stored string; nothing is returned, so this
        // method reports no outcome.
        helper.saveToCloud(context, fileName, gameDataInfo);
    }

    /**
     * 通过键值获取云端游戏数据
     * @param context
     * @param fileName 键名
     */
    public static void loadToCloud(final Context context, String fileName, final Yodo1ResultCallback callback) {
        YLog.d("call Yodo1UserCenterLocal loadToCloud ...");
        // Data loaded for the fileName key is delivered to callback; the method itself returns
        // nothing.
        helper.loadToCloud(context, fileName, callback);
    }

    /**
     * drateno 账号登陆
     * @param userName 玩家姓名
     * @param userPass 玩家密码
     */
    public static void loginDrateno(String userName, String userPass ) {
        YLog.d("call Yodo1UserCenterLocal loginDrateno ...");
        // false marks a plain login; changeAccountDrateno passes true through the same helper
        // method.
        helper.loginDrateno(userName, userPass, false);
    }


    /**
     * 切换账号，弹出yodo1登录界面
     * @param userName 玩家姓名
     * @param userPass 玩家密码
     */
    public static void changeAccountDrateno(String userName, String userPass) {
        YLog.d("call Yodo1UserCenterLocal changeAccountDrateno ...");
        // Same credentials path as loginDrateno, with the switch-account flag set.
        helper.loginDrateno(userName, userPass, true);
    }

    /**
     * 游客账号升级，调第三方接口
     * @param context
     * @param loginType
     * @param callback
     */
    public static void guestUserConvertTransfer(final Context context, String loginType, final Yodo1ResultCallback callback) {
        YLog.d("call Yodo1UserCenterLocal guestUserConvertTransfer ...");
        // loginType is a String here, unlike the LoginType enum taken by the recording and capture
        // methods.
        helper.guestUserConvertTransfer(context, loginType, callback);
    }


    /**
     * 游客账户转换为流转账号后，通知服务器
     * @param context
     * @param gamerID 接入方游戏账号
     * @param callback
     */
    public static void guestUserConvertReplace(final Context context, String gamerID, final Yodo1ResultCallback callback) {
        YLog.d("call Yodo1UserCenterLocal guestUserConvertReplace ...");
        // gamerID is the integrating game's own account id, handed to the helper together with the
        // callback that receives the reply.
        helper.guestUserConvertReplace(context, gamerID, callback);
    }
    /**
     * 查询用户是否已有渠道账户登录
     * @param context
     * @return
     */
    public static boolean isLoginByChannel(final Context context) {
        YLog.d("call Yodo1UserCenterLocal isLoginByChannel ...");
        // Returns the helper's flag for whether a channel account is already logged in.
        return helper.isLoginByChannel(context);
    }

    /**
     * 判断yodo1云账户是否已经初始化
     * @return
     */
    public static boolean hasSupport() {
        YLog.d("call Yodo1UserCenterLocal hasSupport ...");
        // Takes no arguments, so the answer depends only on state the helper already holds.
        return helper.hasSupport();
    }


}
