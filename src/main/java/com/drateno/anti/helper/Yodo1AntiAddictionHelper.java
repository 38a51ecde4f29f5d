/*
 * Runs a local anti-addiction system for a game and lets a channel SDK's own system take over when
 * one is present. Init validates settings, opens the database and fetches rules and then holidays.
 * On the local path it then builds a notifier, a looper service and a clock. The looper service
 * keeps calling two checks, forbidden hours and played time, and each returns 0, 1 or 2.
 * callbackTimeLimit turns that number into an early-warning or forced-offline event.
 * Certification, purchase checks and receipt reports share one singleton's state: the init flag,
 * the activity, the looper service, the notifier, the stored certification callback and three
 * in-flight locks.
 */
package com.drateno.anti.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.db.AntiDBHelper;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition;
import com.drateno.anti.entity.Yodo1AntiAddictionRules.Conditions.GuestModeCondition;
import com.drateno.anti.entity.Yodo1AntiAddictionRules.Conditions.PlaytimeCondition;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton: callers reach it through getInstance, and all state below lives on that one instance,
 * so the locks and init flag are shared by every caller in the process.
 */
public class Yodo1AntiAddictionHelper {
    public static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionHelper] ";

    /**
     * Foreground flag and sleep timestamp, set and read only through the accessors at the end of
     * the class.
     */
    private boolean appIsActive ;
    private long appSleepTime ;

    private static Yodo1AntiAddictionHelper instance = null;

    /**
     * Set true only when init succeeds, either on the local path or from the channel's
     * onInitFinish. It blocks repeat init calls and gates certification, purchase verification and
     * receipt reporting. destory clears it again.
     */
    private boolean isInit = false;
    private Activity mActivity;
    /**
     * Static, filled from the class of the activity passed to init, so other code can find the
     * activity that started the system without holding a reference.
     */
    public static String _mainActivityClassName = "";

    private Yodo1AntiAddictionHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Yodo1AntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AntiAddictionHelper();
        }
        return instance;
    }

    /**
     * The activity must be non-null: its class name is read before anything else is checked.
     * Properties and networking are set up before the listener null-check, so a null listener
     * still leaves them initialized but skips settings, database and rules. After a failure isInit
     * stays false, so init can be called again; after success, later calls do nothing.
     */
    public void init(final Activity activity, String appKey, String channnel, final Yodo1AntiAddictionListener listener) {
        if (isInit == false) {
            mActivity = activity;
            _mainActivityClassName = activity.getClass().getName();
            Yodo1PropertiesUtils.getInstance().initProperties(activity);

            Yodo1AntiAddictionNets.getInstance().init(activity);

            // With no listener there is nowhere to report, so init only logs and stops without
            // calling back.
            if (listener == null) {
                YLog.e(TAG, "init failed, " + "Yodo1AntiAddictionListener is null!");
                return;
            }
            AppSettingManager.getInstance().initSetting(activity, appKey, channnel);
            // Invalid app key or channel ends init here and tells the listener the game cannot
            // start.
            if (AppSettingManager.getInstance().validation() == false) {
                YLog.e(TAG, "init failed, " + "初始化失败，参数不正确");
                listener.onInitFinish(false, "初始化失败，参数不正确");
                return;
            }

            // The database is opened only once settings pass validation, before any rules or user
            // data are fetched.
            AntiDatabaseManager.initializeInstance(new AntiDBHelper(activity));

            // The callback sees code 200 only when both the rules and the holidays requests have
            // finished acceptably (see requestAddictionAddictionServerConfigs).
            requestAddictionAddictionServerConfigs(activity, new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200) {
                        // A true return means a channel SDK runs anti-addiction itself. The
                        // listener is wrapped so that the channel's onInitFinish also sets isInit,
                        // while time-limit and disconnect events pass straight through to the
                        // caller.
                        if (ChannelAntiAddictionHelper.getInstance().callInitChannelSdkAntiAddictionSystem(activity, AppSettingManager.getInstance().getChannelCode(), new Yodo1AntiAddictionListener() {
                                    @Override
                                    public void onInitFinish(boolean canStartGame, String msg) {
                                        Yodo1AntiAddictionHelper.this.isInit = canStartGame;
                                        listener.onInitFinish(canStartGame, msg);
                                    }

                                    @Override
                                    public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String msg) {
                                        listener.onTimeLimitNotify(event, title, msg);
                                    }

                                    @Override
                                    public void onPlayerDisconnection(String status, String msg) {
                                        listener.onPlayerDisconnection(status, msg);
                                    }
                                }
                        )) {
                            // Channel path: no notifier, looper service or clock is created here,
                            // so setTimerStatus and callbackTimeLimit have nothing to act on.
                            YLog.d(TAG, "init success, used third channel AntiSystem");
                        } else {
                            // 开始监听Notifier消息
                            Yodo1AntiAddictionHelper.this.mNotifier = new NotifierPostman(activity, listener);
                            // 开始时间监控
                            Yodo1AntiAddictionHelper.this.createSystemLooperThread(activity);
                            // The notifier is assigned before the looper service starts, so the
                            // first check that reaches callbackTimeLimit already finds mNotifier
                            // set.
                            TimeClock.create();

                            Yodo1AntiAddictionHelper.this.isInit = true;
                            YLog.d(TAG, "init success");
                            listener.onInitFinish(true, "初始化防沉迷系统成功");
                        }

                    } else {
                        // Rules or holidays could not be loaded; isInit stays false and the
                        // listener gets the failure message from the config request.
                        Yodo1AntiAddictionHelper.this.isInit = false;
                        YLog.d(TAG, "init failed, " + msg);
                        listener.onInitFinish(false, msg);
                    }
                }
            });
        }
    }

    /**
     * Chains two requests: rules first, then holidays only if rules answered 200 or -100. Either
     * code counts as usable at each step. Every outcome is reduced to 200 with an empty message,
     * or -1 with a message naming the step that failed.
     */
    private void requestAddictionAddictionServerConfigs(final Context context, final AntiNetCallback callback) {
        RulesManager.getInstance().init(context, new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 200 || code == -100) {
                    HolidaysManager.getInstance().init(context, new AntiNetCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 200 || code == -100) {
                                callback.onResult(200, "");
                            } else {
                                callback.onResult(-1, "获取节假日信息失败");
                            }
                        }
                    });
                } else {
                    callback.onResult(-1, "获取防沉迷规则失败");
                }
            }
        });
    }

    /**
     * Shared by startGame and endGame. While an online or offline request is pending, any further
     * call to either method is dropped without a callback, and only the request's own callback
     * clears the lock.
     */
    private boolean mLockBehavior = false;

    /**
     * Reports the player online. Only a 200 marks the user as entered; the timer is not started
     * here. Any other code returns false with a network-disconnected hint.
     */
    public void startGame(final Yodo1UserBehaviourCallback callback) {
        if (!mLockBehavior) {
            mLockBehavior = true;
            CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    mLockBehavior = false;
                    if (code == 200) {
                        UserDataManager.getInstance().getUserData().setEnterGameFlag(true);
                        callback.onBehaviourResult(true, "");
                    } else {
                        callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                    }
                }
            });
        }
    }

    /**
     * Reports the player offline. On 200 it clears the entered flag and pauses the timer. On
     * failure the timer keeps running and the entered flag is left as it was.
     */
    public void endGame(final Yodo1UserBehaviourCallback callback) {
        if (!mLockBehavior) {
            mLockBehavior = true;
            CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    mLockBehavior = false;
                    if (code == 200) {
                        UserDataManager.getInstance().getUserData().setEnterGameFlag(false);
                        setTimerStatus(false);
                        callback.onBehaviourResult(true, "");
                    } else {
                        callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                    }
                }
            });
        }
    }

    /**
     * 启动或暂停防沉迷计时
     *
     * @param isStart true：启动计时； false：暂停计时
     */
    public void setTimerStatus(boolean isStart) {
        // Does nothing until the local path has created the looper service, and again after
        // destory drops it.
        if (mLooperService == null)
            return;
        if (isStart) {
            mLooperService.setTimerStatus(true);
        } else {
            mLooperService.setTimerStatus(false);
        }
    }

    /**
     * Cleared only inside callbackCertification. On the channel path and the real-name activity
     * path the lock therefore stays set, and repeat calls are ignored, until something calls
     * callbackCertification.
     */
    private boolean mLockCertification = false;

    /**
     * 验证实名认证信息，结果通过回调返回
     *
     * @param playerId 玩家账号ID，为空时直接返回EndGame
     */
    public void verifyCertificationInfo(final Activity activity, String playerId, Yodo1CertificationCallback callback) {
        // Before init this answers EndGame at once. It neither takes the lock nor stores the
        // callback, so a later callbackCertification cannot reach this caller.
        if (isInit == false) {
            YLog.e(TAG, "verifyCertificationInfo error, " + "Yodo1AntiInduleged System not initialized!");
            callback.onResult(Yodo1AntiAddictionEvent.EventAction.EndGame);
            return;
        }

        if (mLockCertification == false) {
            mLockCertification = true;
            // Stored before branching because every path except the uninitialized one answers
            // through callbackCertification, which reads this field, possibly later from another
            // component.
            mCertCallback = callback;

            if (TextUtils.isEmpty(playerId)) {
                // 验证信息-不进行实名认证
                YLog.e(TAG, "verifyCertificationInfo error, accountId is null");
                // callbackCertification releases the lock as well as forwarding EndGame, so an
                // empty player id does not block later attempts.
                callbackCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
            } else {
                // 查询存档
                UserDataManager.getInstance().reloadUser(playerId);

                // 使用第三方渠道SDK防沉迷系统
                if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
                    // The channel SDK takes over certification here; no result is sent from this
                    // method.
                    ChannelAntiAddictionHelper.getInstance().callChannelSdkCertification(activity);
                } else {
                    // 使用本地防沉迷系统
                    boolean switchStatus = true;
                    // Defaults to true, so when rules cannot be read the local checks still run
                    // rather than being skipped.
                    try {
                        switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
                    } catch (Exception e) {
                        YLog.e(TAG, " verifyCertificationInfo error, getAntiSwitchStatus failed!");
                    }

                    // When the server switch turns anti-addiction off, the game resumes at once.
                    if (!switchStatus) {
                        YLog.w(TAG, " verifyCertificationInfo, anti switchStatus = false, callback ResumeGame");
                        callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                        return;
                    }

                    // 向服务器查询
                    UserDataManager.getInstance().queryCertificationInfo(new AntiNetCallback() {
                        @Override
                        public void onResult(int code, String data) {
                            // 200 means the server already has this player's certification, so the
                            // game resumes. Any other code sends the player to the real-name form.
                            if (code == 200) {
                                callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                            } else {
                                goRealNameSystem(activity);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the launch onto the activity's UI thread, so it works whichever thread the
     * certification query callback runs on.
     */
    private void goRealNameSystem(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, Yodo1CertificationActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Null until local init builds it, and set back to null by destory. Every use below checks for
     * null first, except where noted.
     */
    private Yodo1AntiAddictionService mLooperService;

    /**
     * Assigned only on the local init path, and never cleared afterwards.
     */
    private NotifierPostman mNotifier;
    private Yodo1CertificationCallback mCertCallback;

    /**
     * Pushes an EndGame event with code 102. It dereferences mNotifier without a check, so it must
     * only be called after local init has succeeded.
     */
    public void callbackPlayerDisconnect() {
        Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
        event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
        event.setTitle("提示");
        event.setContent("网速不给力，请确保网络通畅后重试");
        mNotifier.push(102, event);
    }

    /**
     * Central result point for certification. It releases the lock, then on ResumeGame starts the
     * timers: the channel timer if a channel system exists, a reset plus resume for players who
     * need the system, or a stop plus reset for adults. Any other action skips the timer changes
     * and is only forwarded to the stored callback.
     */
    public void callbackCertification(Yodo1AntiAddictionEvent.EventAction action) {
        mLockCertification = false;
        if (action == Yodo1AntiAddictionEvent.EventAction.ResumeGame) {
            // 实名认证成功, 开始检测防沉迷规则
            if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
                YLog.d(TAG, " callChannelSdkStartAntiAddictionTimer");
                ChannelAntiAddictionHelper.getInstance().callChannelSdkStartAntiAddictionTimer(mActivity);
            } else if (UserDataManager.getInstance().startAntiAddiction()) {
                YLog.d(TAG, " user is minors or guest, so AntiAddictionSystem is starting");
                if (mLooperService != null) {
                    mLooperService.reset();
                    mLooperService.resume();
                } else {
                    YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
                }
            } else {
                YLog.d(TAG, " user is adult, not required for AntiAddictionSystem");
                if (mLooperService != null) {
                    mLooperService.stop();
                    mLooperService.reset();
                } else {
                    YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
                }
            }
        }
        YLog.e(TAG, " callbackCertification action:" + action + "  mCertCallback:" + mCertCallback);
        // Null when nothing stored a callback, for example if this is called before any
        // verifyCertificationInfo. In that case the result is only logged.
        if (mCertCallback != null) {
            mCertCallback.onResult(action);
        } else {
            YLog.e(TAG, " certification callback error, Yodo1CertificationCallback() is null");
        }
    }

    /**
     * 返回true，玩家可继续游戏
     * 返回false，玩家需要强制下线
     */
    private boolean callbackTimeLimit(final int type, int msg) {
        // 通知器未初始化，直接返回
        if (mNotifier == null) {
            // Without a notifier no event can be delivered, so the player is allowed to continue.
            YLog.e(TAG, "callbackTimeLimit error, mNotifier is null! beacause not-init");
            return true;
        }

        // type is 1 for the forbidden-hours check and 2 for the play-time check; msg is that
        // check's 0/1/2 result. A result of 0 builds no event and keeps canContinue true.
        boolean canContinue = true;
        Yodo1AntiAddictionEvent event = null;
        AntiUserData.PlayerType playerType = UserDataManager.getInstance().getUserData().getPlayerType();
        UserDataManager.getInstance().getUserData().getAge();

        // Early notices go out only when mNotifier.checkDelay() returns true. On a false return,
        // or with an unknown type, nothing is pushed and the player continues.
        if (msg == 1) {
            // 触发提前通知
            if (mNotifier.checkDelay()) {
                // Forbidden-hours events use code 12011 for guests and 12001 otherwise. Both take
                // their text from forbiddenPlayRule. If the rules are missing the event is still
                // pushed, only without content.
                if (type == 1) {
                    // 禁玩规则-提前通知
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    event.setTitle("提示");
                    if (playerType == AntiUserData.PlayerType.Guest) {
                        event.setEventCode(12011);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    } else {
                        event.setEventCode(12001);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    }

                } else if (type == 2) {
                    // 游玩时长规则-提前通知
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    event.setTitle("提示");
                    if (playerType == AntiUserData.PlayerType.Guest) {
                        event.setEventCode(11011);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    } else {
                        event.setEventCode(11001);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().earlyMinutesMsg);
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                        }
                    }
                } else {
                    YLog.e(TAG, "callbackTimeLimit error, unknow type!");
                }
            }

        } else if (msg == 2) {
            // 触发强制下线
            if (type == 1) {
                event = new Yodo1AntiAddictionEvent();
                event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
                event.setTitle("提示");
                if (playerType == AntiUserData.PlayerType.Guest) {
                    event.setEventCode(12011);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                } else {
                    event.setEventCode(12001);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                }
            } else if (type == 2) {
                event = new Yodo1AntiAddictionEvent();
                event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
                event.setTitle("提示");
                if (playerType == AntiUserData.PlayerType.Guest) {
                    event.setEventCode(11011);

                    try {
                        event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                } else {
                    event.setEventCode(11001);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().forcedOfflineMsg);
                    } catch (MissingAntiAddictionRulesException e) {
                        YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
                    }
                }
            }
            // Set for every result of 2, even with an unknown type where no event was built. The
            // looper service is then told the player cannot continue.
            canContinue = false;
        }

        // Both early and forced events go out under the same push code, 101. The event's own code
        // and action tell them apart.
        if (event != null) {
            mNotifier.push(101, event);
        }

        return canContinue;
    }

    /**
     * 检测禁玩时间
     *
     * @return 0:正常  1:触发提前通知  2:触发强制下线
     */
    @SuppressLint("SimpleDateFormat")
    private int checkForbiddenTime() {
        // Returns 0 (normal), 1 (near the end of an allowed window) or 2 (outside every allowed
        // window). When the rules or the age condition are missing it returns 0, so a missing rule
        // never forces a player offline.
        long nowTime = TimeClock.getNowTime();
        final int TYPE_NORMAL = 0;
        final int TYPE_TRIGGER_EARLY_NOTICE = 1;
        final int TYPE_NEED_OFFLINE = 2;

        int ruleType = TYPE_NORMAL;
        String nowTimeStr = "";
        String nowTimePlusEarly = "";
        // "HHmm" turns a time of day into a four-digit number, for example 21:30 becomes "2130"
        // and then 2130. timeRange.startTime and endTime are compared with these numbers in that
        // same hour-minute encoding.
        SimpleDateFormat fmt = new SimpleDateFormat("HHmm");
        nowTimeStr = fmt.format(new Date(nowTime));
        ForbiddenPlayCondition condition = null;
        try {
            // The early trigger time is in milliseconds (checkPlayedTime divides it by 1000), so
            // it is added straight to the epoch time before formatting. For example 21:50 plus 10
            // minutes gives 2200.
            nowTimePlusEarly = fmt.format(new Date(nowTime + RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime()));

            // Guests never reach the forbidden-hours rule; their limit comes from the guest
            // play-time check instead.
            if (UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
                return ruleType;
            }

            // The condition is chosen by the player's age. A rules exception leaves it null, which
            // returns normal just below.
            condition = RulesManager.getInstance().getRules().forbiddenPlayRule.getCondition(UserDataManager.getInstance().getUserData().getAge());
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, " checkForbiddenTime error, rule miss, " + e.getMessage());
        }

        if (condition == null) {
            YLog.e(TAG, "verifyForbiddenTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge() + ", playerType = " + UserDataManager.getInstance().getUserData().getPlayerType().toString());
            return ruleType;
        }

        // Guards the parseInt below. Only the current-time string is checked; the shifted string
        // comes from the same formatter.
        if (StringUtils.isNumeric(nowTimeStr) == false) {
            YLog.e(TAG, "verifyForbiddenTime error, format time exception : str = " + nowTimeStr);
            return ruleType;
        }

        int nowTimeValue = Integer.parseInt(nowTimeStr);
        int nowTimePlusEarlyValue = Integer.parseInt(nowTimePlusEarly);

        // The first range that contains the current time decides the result, with both bounds
        // inclusive. Example: range 0800–2200 at 21:50 with a 10-minute lead gives 2150 in range
        // and 2200 >= 2200, so the result is 1. At 21:00 the shifted value is 2110 < 2200, so the
        // result is 0.
        for (ForbiddenPlayCondition.TimeRange timeRange : condition.timeRanges) {
            if (nowTimeValue >= timeRange.startTime && nowTimeValue <= timeRange.endTime) {
                if (nowTimePlusEarlyValue >= timeRange.endTime) {
                    YLog.d(TAG, " callbackTimeLimit, playtime not enough, nowTimePlusEarly = " + nowTimePlusEarlyValue + ", endTime = " + timeRange.endTime);
                    ruleType = TYPE_TRIGGER_EARLY_NOTICE;
                }
                return ruleType;
            }
        }

        // 当前时间不在任何可游玩时间段内
        ruleType = TYPE_NEED_OFFLINE;
        return ruleType;
    }

    /**
     * 检测游玩时间
     *
     * @return 0:正常  1:触发提前通知  2:触发强制下线
     */
    private int checkPlayedTime() {
        // 0-正常  1-触发提前通知  2-触发强制下线
        final int TYPE_NORMAL = 0;
        // Same 0/1/2 contract as checkForbiddenTime, but based on the seconds played against
        // today's allowed total.
        final int TYPE_TRIGGER_EARLY_NOTICE = 1;
        final int TYPE_NEED_OFFLINE = 2;

        // Without a holiday list the day counts as a weekday, so the workday limit applies.
        DateType toDayType = DateType.Weekdays;
        try {
            toDayType = HolidaysManager.getInstance().checkDateType(TimeClock.getNowDate());
        } catch (MissingHolidaysListException e) {
            YLog.e(TAG, " checkPlayedTime error, not found HolidaysList, " + e.getMessage());
        }

        int ruleType = TYPE_NORMAL;
        int playedSeconds = -1;
        int maxTime = -1;
        long earlySeconds = 0;
        try {
            // Converted to seconds to match the play-time values. maxTime stays -1 if the rules
            // throw, and that returns normal below.
            earlySeconds = RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime() / 1000;

            if (UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
                // Guests get one fixed guestModeRule total, whatever the day type. Other players
                // get holidayTime or workdayTime from the condition that matches their age.
                GuestModeCondition condition = RulesManager.getInstance().getRules().guestModeRule.getCondition();

                if (condition == null) {
                    YLog.e(TAG, "verifyPlayedTime error, GuestModeCondition is null");
                    return ruleType;
                }

                maxTime = condition.playTime;
            } else {
                PlaytimeCondition condition = RulesManager.getInstance().getRules().playtimeRule.getCondition(UserDataManager.getInstance().getUserData().getAge());

                if (condition == null) {
                    YLog.e(TAG, "verifyPlayedTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge());
                    return ruleType;
                }

                if (toDayType == DateType.Holidays) {
                    maxTime = condition.holidayTime;
                } else {
                    maxTime = condition.workdayTime;
                }
            }
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, " checkPlayedTime error, rule miss, " + e.getMessage());
        }

        // Catches both the rules-exception case and a negative configured limit. Either way no
        // limit is enforced on this tick.
        if (maxTime < 0) {
            YLog.e(TAG, "verifyPlayedTime error, load maxTime < 0 : value = " + maxTime + ", toDayType = " + toDayType.toString());
            return ruleType;
        }

        try {
            // With no keeper, playedSeconds stays -1 and the check below returns normal.
            playedSeconds = UserDataManager.getInstance().getPlayTimeKeeper().getPlayedTime();
        } catch (KeeperNullPointerException e) {
            YLog.d(TAG, "checkPlayedTime, " + e.getMessage());
        }

        if (playedSeconds < 0) {
            YLog.e(TAG, "verifyPlayedTime error, playedTime < 0 : value = " + playedSeconds);
            return ruleType;
        }

        // Example: maxTime 5400 and earlySeconds 600. Played 4799 gives 0, 4800 to 5399 gives 1,
        // and 5400 or more gives 2. If earlySeconds is at least maxTime, any time below the limit
        // counts as an early notice.
        if (playedSeconds < maxTime) {
            if (playedSeconds >= (maxTime - earlySeconds)) {
                // playedSeconds + earlySeconds >= maxTime
                ruleType = TYPE_TRIGGER_EARLY_NOTICE;
            }
        } else {
            ruleType = TYPE_NEED_OFFLINE;
        }

        return ruleType;
    }

    /**
     * Joins the service to the two checks. Each callback runs its check and passes the result
     * through callbackTimeLimit, and the boolean returned to the service is false only on a
     * forced-offline result. The service is created and its timer started straight away, so checks
     * run before any certification.
     */
    private void createSystemLooperThread(final Activity activity) {
        mLooperService = new Yodo1AntiAddictionService(activity, new Yodo1AntiAddictionService.Yodo1AntiAddictionServiceListener() {
            @Override
            public boolean onVerifyForbiddenTime() {
                int state = checkForbiddenTime();
                return callbackTimeLimit(1, state);
            }

            @Override
            public boolean onVerifyPlayTime() {
                int state = checkPlayedTime();
                return callbackTimeLimit(2, state);
            }
        });
        mLooperService.create();

        setTimerStatus(true);
    }

    /**
     * Persists the play-time keeper's cached data. If there is no keeper it only logs a warning.
     */
    public void saveCache() {
        try {
            UserDataManager.getInstance().getPlayTimeKeeper().saveCache();
        } catch (KeeperNullPointerException e) {
            YLog.w(TAG, "saveCache, " + e.getMessage());
        }
    }

    /**
     * Stops and drops the looper service and clears isInit, so init can run again. The notifier,
     * activity, stored callback and locks keep their current values.
     */
    public void destory() {
        if (mLooperService != null) {
            mLooperService.destory();
            mLooperService = null;
        }

        isInit = false;
    }

    /**
     * Cleared on the channel reply, on a switch-off early return and in the server reply callback.
     * While set, further verifyPurchase calls are dropped without a callback.
     */
    private boolean mLockPurchase = false;

    /**
     * Before init the callback is answered with a refusal. Otherwise the call goes to the channel
     * SDK if one exists, or to the server, and the server is skipped when the switch is off.
     */
    public void verifyPurchase(final int productType, final String productId, final Yodo1VerifyPurchaseCallback callback) {
        if (isInit == false) {
            YLog.e(TAG, "verifyPurchase error, " + "Yodo1AntiInduleged System not initialized!");
            callback.onResult(false, "防沉迷SDK尚未成功初始化");
            return;
        }

        if (mLockPurchase == false) {
            mLockPurchase = true;
            if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
                // 第三方内购模块-调用第三渠道的防沉迷系统
                ChannelAntiAddictionHelper.getInstance().callChannelSdkVerifyPurchase(mActivity, new Yodo1VerifyPurchaseCallback() {
                            @Override
                            public void onResult(boolean isAllowAction, String hintMsg) {
                                mLockPurchase = false;
                                callback.onResult(isAllowAction, hintMsg);
                            }
                        }
                );
            } else {
                // 开始云端验证购买
                boolean switchStatus = true;
                try {
                    switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
                } catch (Exception e) {
                    YLog.e(TAG, " verifyPurchase error, getAntiSwitchStatus failed!");
                    mLockPurchase = false;
                }

                // With the anti-addiction switch off every purchase is allowed, with an empty
                // hint.
                if (!switchStatus) {
                    YLog.w(TAG, " verifyPurchase, anti switchStatus = false, callback allowed");
                    mLockPurchase = false;
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                    return;
                }

                Yodo1AntiAddictionNets.getInstance().verifyPurchase(productType, productId, new AntiNetCallback() {
                    @Override
                    public void onResult(int code, String response) {
                        mLockPurchase = false;

                        YLog.d(TAG, "verifyPurchase , code = " + code + ", response = " + response);
                        // Starts from a refusal with a generic retry hint. Only a 200 whose JSON
                        // parses changes these values. Any parse failure, including a missing
                        // "data" object, leaves the refusal.
                        boolean allowAction = false;
                        String hintMsg = "请求失败, 请稍候重试";
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.optJSONObject("data");
                                // hasLimit true means the purchase is refused. alertMsg becomes
                                // the hint either way, for example
                                // {"data":{"hasLimit":false,"alertMsg":""}} allows the purchase
                                // with an empty hint.
                                allowAction = !data.optBoolean("hasLimit");
                                hintMsg = data.optString("alertMsg");
                            } catch (Exception e) {
                                YLog.e(TAG, e);
                            }
                        }

                        if (callback != null) {
                            callback.onResult(allowAction, hintMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends one receipt to the server. It returns early, without reporting, when init has not
     * succeeded, when a channel system handles purchases, or when the switch is off.
     */
    public void reportProductReceipt(final Yodo1ProductReceipt productReceipt) {
        if (isInit == false) {
            YLog.e(TAG, "reportProductReceipt error, " + "Yodo1AntiInduleged System not initialized!");
            return;
        }

        if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
            YLog.d(TAG, " reportProductReceipt, verify purchase system is channel, so don't need report");
            return;
        }

        boolean switchStatus = true;
        try {
            switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (Exception e) {
            YLog.e(TAG, " reportProductReceipt error, getAntiSwitchStatus failed!");
        }

        if (!switchStatus) {
            YLog.w(TAG, " reportProductReceipt, anti switchStatus = false, return");
            return;
        }

        // Status 1 and -1 are skipped; the log names them as adult and not-certified. Every other
        // status is reported.
        if (UserDataManager.getInstance().getUserData().getCertificationStatus() == 1 || UserDataManager.getInstance().getUserData().getCertificationStatus() == -1) {
            YLog.d(TAG, " reportProductReceipt, user is adult or not-certification, return");
            return;
        }

        if (productReceipt != null) {
            // The network call takes a list, so the single receipt is wrapped in a one-element
            // list.
            List<Yodo1ProductReceipt> productReceiptList = new ArrayList<Yodo1ProductReceipt>();
            productReceiptList.add(productReceipt);

            Yodo1AntiAddictionNets.getInstance().reportProductReceipt(productReceiptList, AppSettingManager.getInstance().getRegionCode(),
                    new AntiNetCallback() {
                        @Override
                        public void onResult(int code, String response) {
                            // Success needs a 200 and a JSON body whose "success" is true. A
                            // non-200 code, an unparseable body or a missing field all count as
                            // failure.
                            boolean _success = false;
                            if (code == 200) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    _success = json.optBoolean("success");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!_success) {
                                // 上报失败，保存收据以便补报
                                try {
                                    // A failed report keeps the receipt in the receipt keeper so
                                    // it can be reported later. If there is no keeper the receipt
                                    // is only logged.
                                    UserDataManager.getInstance().getProductReceiptKeeper().saveReceipt(productReceipt);
                                } catch (KeeperNullPointerException e) {
                                    YLog.e(TAG, "reportProductReceipt, " + e.getMessage());
                                }
                            }

                            YLog.d(TAG, "reportProductReceipt , _success = " + _success + ", response = " + response);
                        }
                    });
        } else {
            YLog.e(TAG, "reportProductReceipt error, productReceipt is null");
        }
    }

    /**
     * Returns the flag last set through setActive; it starts as false.
     */
    public boolean appIsActive() {
        return appIsActive;
    }

    public void setActive(boolean appIsActive) {
        this.appIsActive = appIsActive;
    }

    public long getAppSleepTime() {
        return appSleepTime;
    }

    /**
     * Stored as given; this class does not interpret the value.
     */
    public void setAppSleepTime(long appSleepTime) {
        this.appSleepTime = appSleepTime;
    }

}
