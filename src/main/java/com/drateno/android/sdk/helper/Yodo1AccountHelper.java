/*
 * Forwards games-service calls (sign-in, leaderboards, achievements, cloud saves, connection
 * state) to the channel's account adapter, but only when that adapter is an
 * AccountAdapterGooglePlay. Every call looks the adapter up again through adapter(). When there is
 * none, boolean calls return false, saveToCloud does nothing and loadToCloud answers Failed.
 * Screen recording, Drateno login and guest conversion give fixed answers without any adapter
 * call. The single instance is made on the first getInstance() call.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.adapter.Yodo1AdapterUtils;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.account.AccountAdapterGooglePlay;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

/**
 * 账号、排行榜、成就、云存档：交给渠道的账号适配器
 */
public class Yodo1AccountHelper {

    private static final String TAG = "[Yodo1AccountHelper]";

    private static Yodo1AccountHelper instance;

    private String yid = "";

    private Yodo1AccountHelper() {
    }

    public static Yodo1AccountHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AccountHelper();
        }
        return instance;
    }

    /**
     * Looked up on every call, so a channel adapter set later is picked up; each miss writes a
     * debug log line.
     */
    private AccountAdapterGooglePlay adapter() {
        ChannelAdapterBase channelAdapter = Yodo1AdapterUtils.getChannelAdapter();
        if (channelAdapter != null && channelAdapter.getAccountAdapter() instanceof AccountAdapterGooglePlay) {
            return (AccountAdapterGooglePlay) channelAdapter.getAccountAdapter();
        }
        YLog.d(TAG, "no games services for this channel");
        return null;
    }

    private static Activity activity(Context context) {
        // Falls back to the activity held in Yodo1Builder, which is null when none was set or it
        // has been collected.
        return context instanceof Activity ? (Activity) context : Yodo1Builder.getInstance().getActivity();
    }

    /**
     * 登录渠道的游戏服务
     */
    public void init(Activity activity) {
        AccountAdapterGooglePlay adapter = adapter();
        // Without an adapter or an activity, the call is skipped silently.
        if (adapter != null && activity != null) {
            adapter.init(activity);
        }
    }

    /**
     * Drateno 账号ID，未登录为 ""
     */
    public String getYid() {
        return yid;
    }

    public void screenRecording(Activity activity, LoginType loginType) {
        // Only logs; nothing is recorded, and there is no callback to report it.
        YLog.d(TAG, "screenRecording is not supported, loginType: " + loginType);
    }

    public boolean isCaptureSupported(Activity activity, LoginType loginType) {
        // Always false, in line with screenRecording only logging.
        return false;
    }

    public boolean openAssignLeaderboards(Activity activity, String leaderboardId) {
        AccountAdapterGooglePlay adapter = adapter();
        // The && short-circuit returns false without any call when no adapter exists; otherwise it
        // returns the adapter's own answer.
        return adapter != null && adapter.openLeaderboards(activity, leaderboardId);
    }

    public boolean openLeaderboards(Activity activity) {
        AccountAdapterGooglePlay adapter = adapter();
        // Makes the same adapter call as openAssignLeaderboards, with a null leaderboard ID.
        return adapter != null && adapter.openLeaderboards(activity, null);
    }

    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        AccountAdapterGooglePlay adapter = adapter();
        return adapter != null && adapter.updateScore(activity, leaderboardId, score);
    }

    public boolean achievementsUnlock(Activity activity, String achievementId, int steps) {
        AccountAdapterGooglePlay adapter = adapter();
        return adapter != null && adapter.achievementsUnlock(activity, achievementId, steps);
    }

    public boolean achievementsOpen(Activity activity) {
        AccountAdapterGooglePlay adapter = adapter();
        return adapter != null && adapter.achievementsOpen(activity);
    }

    public boolean getAchievementSteps(Activity activity, Yodo1ResultCallback callback) {
        AccountAdapterGooglePlay adapter = adapter();
        return adapter != null && adapter.getAchievementSteps(activity, callback);
    }

    public void saveToCloud(Context context, String fileName, String gameDataInfo) {
        AccountAdapterGooglePlay adapter = adapter();
        if (adapter != null) {
            // Without an adapter the save is dropped, and nothing reports it.
            adapter.saveToCloud(activity(context), fileName, gameDataInfo);
        }
    }

    public void loadToCloud(Context context, String fileName, Yodo1ResultCallback callback) {
        AccountAdapterGooglePlay adapter = adapter();
        if (adapter != null) {
            // The context only picks the activity; a non-activity context uses the current one
            // from Yodo1Builder.
            adapter.loadToCloud(activity(context), fileName, callback);
        } else {
            // Answered synchronously, so the callback must be non-null and runs before this method
            // returns.
            callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "no games services");
        }
    }

    public boolean isLoginByChannel(Context context) {
        AccountAdapterGooglePlay adapter = adapter();
        // True only when the adapter exists and reports a connection.
        return adapter != null && adapter.isConnected();
    }

    /**
     * 渠道有游戏服务（云账户）
     */
    public boolean hasSupport() {
        // Also true when the adapter is present but not signed in; isLoginByChannel reports the
        // connection.
        return adapter() != null;
    }

    public void loginDrateno(String userName, String userPass, boolean changeAccount) {
        // Only logs; no login is attempted.
        YLog.d(TAG, "loginDrateno is not supported by this build");
    }

    public void guestUserConvertTransfer(Context context, String loginType, Yodo1ResultCallback callback) {
        // Both conversions fail at once and synchronously, before any adapter lookup.
        callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "guest account conversion is not supported");
    }

    public void guestUserConvertReplace(Context context, String gamerID, Yodo1ResultCallback callback) {
        callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "guest account conversion is not supported");
    }
}
