/*
 * Reports a logged-in player's online and offline transitions to the anti-addiction server and
 * keeps the local online flag and session id in step with the replies. Going online first re-sends
 * an offline record stored after an earlier failed offline report, then sends the online record
 * and takes the new session id from the response. Going offline sends the current session id and,
 * if that report fails, stores the record for the next online call. A static flag allows one
 * online or offline request at a time, and every outcome reaches the caller's callback, with 200
 * meaning success.
 */
package com.drateno.anti.helper;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.CNUserBehaviourSQLFunction;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.List;

import org.json.JSONObject;

public class CNAntiAddictionHelper {
    private static final String TAG = "[Yodo1AntiAddiction] [CNAntiAddictionHelper] ";
    private static CNAntiAddictionHelper instance;
    /**
     * Set when an online or offline report is sent and cleared in its callbacks; while set, any
     * further online or offline call fails at once with -1 instead of starting a second request.
     */
    private static boolean isRequesting = false;


    /**
     * Lazily creates the single shared instance on first use.
     */
    public static CNAntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new CNAntiAddictionHelper();
        }
        return instance;
    }

    private CNAntiAddictionHelper() {
    }

    /**
     * 上线，含上次数据的处理
     *
     * @param callback callback
     */
    public void online(AntiNetCallback callback) {
        YLog.i(TAG + ", call online. ");
        if (isRequesting) {
            YLog.w(TAG + ", StatusReport is Requesting." + "onlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }

        boolean isAnti = false;
        try {
            // If the rules cannot be read, isAnti stays false and the call is treated as if the
            // switch were off.
            isAnti = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        // With the switch off nothing is sent and the caller sees 200, so callers such as the
        // activity observer do not report a disconnect.
        if (!isAnti) {
            YLog.i(TAG + "online, anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }

        // An already online player gets 200 without a new request, so repeated calls do not open a
        // second session.
        if (UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.i(TAG + ", call online, player is online, not-repeated");
            callback.onResult(200, "");
            return;
        }

        if (UserDataManager.getInstance().getUserData() == null || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            YLog.w(TAG + ", call online, yid is null, player not login");
            callback.onResult(-1, "");
            return;
        }


        //1.查看本地是否有上次未上报成功的下线数据；
        //1.1有则先补报，成功后再上线
        //1.2无则直接上线

        //设置上一次登录的sessionId为空
        UserDataManager.getInstance().getUserData().setSessionId("");

        //生成上线数据
        CNUserBehaviour behaviour = new CNUserBehaviour();
        behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Online);
        behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
        behaviour.setHappenTimestamp(TimeClock.getNowTime());
        // The record is built after the stored session id is cleared, so the online report carries
        // the cleared id and the new one comes back in the server's reply.
        behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
        behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
        behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
        behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
        behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

        // Set only after every early return, so a rejected call never leaves the flag set; each
        // branch of the nested callbacks clears it before calling back.
        isRequesting = true;

        //1.补报上次未成功的下线数据
        reportBeforeOfflineBehaviour(behaviour.getUid(), behaviour.getYid(), new AntiNetCallback() {
            @Override
            public void onResult(int result, String msg) {
                // A failed make-up report stops the online attempt before the online record is
                // sent, and the player stays marked offline.
                if (result != 200) {
                    YLog.e(TAG + "online, reportBeforeOfflineBehaviour is error, code = " + result + ", resp = " + msg);
                    isRequesting = false;
                    callback.onResult(result, "\u4e0a\u7ebf\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5");
                    return;
                }

                //补偿成功
                reportUserBehaviour(behaviour, new AntiNetCallback() {
                    @Override
                    public void onResult(int result, String msg) {
                        YLog.d(TAG + "user online, reportBehaviour code = " + result + ", resp = " + msg);
                        isRequesting = false;

                        // A 200 reply counts as online only if its JSON has a data object; the new
                        // session id is read from data.sessionId.
                        if (result == 200) {

                            String sessionId;
                            try {
                                JSONObject root = new JSONObject(msg);
                                JSONObject data = root.optJSONObject("data");
                                if (data != null) {
                                    sessionId = data.optString("sessionId");
                                    UserDataManager.getInstance().getUserData().setSessionId(sessionId);
                                    UserDataManager.getInstance().getUserData().setOnlineStatus(true);
                                    YLog.d(TAG + ", user online, reportBehaviour successful, sessionId = " + UserDataManager.getInstance().getUserData().getSessionId());
                                    callback.onResult(result, "");
                                } else {
                                    // Here the caller still receives 200, but with a failure
                                    // message, and the player stays marked offline.
                                    callback.onResult(result, "\u4e0a\u7ebf\u8bf7\u6c42\u5931\u8d25\uff0c\u8d26\u6237\u5f02\u5e38");
                                    YLog.d(TAG + ", user online, reportBehaviour error, sessionId = null");
                                }

                            } catch (Exception e) {
                                YLog.e(TAG, e);
                                // A reply that is not valid JSON ends the same way: the result
                                // code is passed through and the player is left offline.
                                callback.onResult(result, "\u4e0a\u7ebf\u8bf7\u6c42\u5931\u8d25\uff0c\u8d26\u6237\u5f02\u5e38");
                            }
                        } else {
                            callback.onResult(result, "\u4e0a\u7ebf\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5");
                        }
                    }
                });
            }
        });

    }

    /**
     * 下线
     *
     * @param callback 回调
     */
    public void offline(AntiNetCallback callback) {
        YLog.i(TAG + ", call offline, Player status: " + "isOnline: " + UserDataManager.getInstance().getUserData().isOnline());
        // The guards mirror online: a request in flight gives -1, while a switched-off rule set or
        // an already offline player gives 200 without a request.
        if (isRequesting) {
            YLog.w(TAG + ", StatusReport is Requesting." + "offlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }

        boolean isAnti = false;
        try {
            isAnti = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        if (!isAnti) {
            YLog.i(TAG + "offline, anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }

        if (!UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.i(TAG + ", call online, player is offline, not-repeated");
            callback.onResult(200, "");
            return;
        }

        //没有sessionId时无法下线
        if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getSessionId())) {
            // Without a session id there is nothing to close on the server, so the call fails with
            // -2 and the player stays marked online.
            YLog.w(TAG + ", call offline, failed, sessionid is null ");
            callback.onResult(-2, "sessionId\u4e3a\u7a7a");
            return;
        }

        isRequesting = true;

        CNUserBehaviour behaviour = new CNUserBehaviour();
        behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Offline);
        behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
        behaviour.setHappenTimestamp(TimeClock.getNowTime());
        // The current session id tells the server which online session this offline record closes.
        behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
        behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
        behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
        behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
        behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

        //直接下线，下线失败时将数据存到本地，留给下次上线时补报
        reportUserBehaviour(behaviour, new AntiNetCallback() {
            @Override
            public void onResult(int result, String msg) {
                isRequesting = false;
                YLog.d(TAG + "user offline, reportBehaviour code = " + result + ", resp = " + msg);
                if (result == 200) {
                    // On success both the online flag and the session id are cleared, leaving the
                    // state that online expects before it starts.
                    UserDataManager.getInstance().getUserData().setOnlineStatus(false);
                    UserDataManager.getInstance().getUserData().setSessionId("");
                    callback.onResult(200, "");
                } else {
                    //下线失败，将下线数据入库，下次登录时，补发处理
                    CNUserBehaviourSQLFunction.createCNUserBehavior(behaviour);
                    // The failed record has been stored for the make-up step in online, while the
                    // player is still marked online locally.
                    callback.onResult(result, "\u4e0b\u7ebf\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5");
                }
            }
        });
    }


    /**
     * 补报本地保存的上次未上报成功的下线数据
     *
     * @param uid      uid
     * @param yid      yid
     * @param callback callback
     */
    private void reportBeforeOfflineBehaviour(String uid, String yid, AntiNetCallback callback) {
        // Looks up records stored by failed offline calls for this uid and yid; none means nothing
        // to make up, and the caller proceeds at once with 200.
        List<CNUserBehaviour> uncompletedBehaviorList = CNUserBehaviourSQLFunction.queryCNUserBehaviorList(uid, yid);
        if (uncompletedBehaviorList == null || uncompletedBehaviorList.size() <= 0) {
            callback.onResult(200, "");
            return;
        }

        // Only the first record is handled per call: with two stored records, one is sent now and
        // the other stays until a later online call.
        if (uncompletedBehaviorList.size() > 1) {
            YLog.w(TAG + "reportBeforeOfflineBehaviour, make up behavior warning, list.size() > 1");
        }

        //取第一条点,寻找上次游戏下线点
        CNUserBehaviour unCompletedBehaviour = uncompletedBehaviorList.get(0);
        // A record without a session id cannot be tied to a server session, so it is deleted and
        // reported as success rather than blocking going online.
        if (TextUtils.isEmpty(unCompletedBehaviour.getSessionId())) {
            YLog.e(TAG + "reportBeforeOfflineBehaviour, make up behavior error, sessionId is null");
            //sessionid = null,清理数据即可
            CNUserBehaviourSQLFunction.removeCNUserBehavior(unCompletedBehaviour.getSessionId());

            callback.onResult(200, "");
            return;
        }

        //补上上次未上报成功的下线数据
        YLog.d(TAG + "user online,  call reportBeforeOfflineBehaviour");
        reportUserBehaviour(unCompletedBehaviour, new AntiNetCallback() {
            @Override
            public void onResult(int result, String msg) {
                YLog.d(TAG + "user online, reportBeforeOfflineBehaviour, code = " + result + ", response = " + msg);
                if (result == 200) {
                    // The stored record is deleted only after the server accepts it; on failure it
                    // stays for the next attempt.
                    CNUserBehaviourSQLFunction.removeCNUserBehavior(unCompletedBehaviour.getSessionId());
                    callback.onResult(200, "");
                } else {
                    YLog.e(TAG + "reportBeforeOfflineBehaviour, report make up behavior error");
                    callback.onResult(result, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5");
                }
            }
        });
    }


    private void reportUserBehaviour(CNUserBehaviour behaviour, AntiNetCallback callback) {
        // Every report needs a logged-in player; without user data or a yid the callback gets -1
        // at once and no request is made.
        if (UserDataManager.getInstance().getUserData() == null || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            callback.onResult(-1, "\u8bf7\u5148\u767b\u5f55\u5e76\u83b7\u53d6\u5b9e\u540d\u4fe1\u606f\u540e\u91cd\u8bd5");
            return;
        }

        // The SDK version is set again here, so records read back from storage are re-sent with
        // the current version.
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());
        Yodo1AntiAddictionNets.getInstance().reportCNUserBehavior(behaviour, callback);

    }

    public void queryAuthentication() {


    }

    public void verifyAuthentication() {

    }

}
