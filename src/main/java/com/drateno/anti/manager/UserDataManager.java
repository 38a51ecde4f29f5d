/*
 * Holds the current player's anti-addiction state in one process-wide instance and drives
 * real-name certification and the per-player keepers. reloadUser switches players, replacing the
 * user record and tearing down both keepers when the account changes. Certification queries and
 * verifications first make sure a user-center yid is set, logging in by device if it is not. They
 * then call the network layer and copy age, whitelist flag and status into the user record and the
 * local database. startAntiAddiction builds the play-time and receipt keepers from that record and
 * decides from the rules switch and certification status whether limits apply. Callers get integer
 * codes: 200 for success, -1 for a rejected or failed step, -2 for a failed login and -100 for a
 * server or parse failure.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.UserSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

public class UserDataManager {

    public final static String TAG = "[Yodo1AntiAddiction] [UserDataManager]";
    public final static String KEY_PLATFORM = "Android";

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, compared with the age of a saved certification
     * time in loadLocalCertification.
     */
    public final static long PERIOD_CERTIFICATION_LOCAL_TIME = 7 * 24 * 60 * 60 * 1000L;//本地认证信息可信任时间，七天

    /**
     * Created lazily by getInstance without any locking.
     */
    private static UserDataManager instance;

    /**
     * Replaced rather than mutated when reloadUser sees a new account, so a reference taken
     * earlier from getUserData keeps the previous player's data.
     */
    private AntiUserData mUser;
    /**
     * Both keepers are null until startAntiAddiction runs and again after reset; the getters throw
     * instead of returning null.
     */
    private PlayTimeKeeper mPlayTimeKeeper;
    private ProductReceiptKeeper mProductReceiptKeeper;

    private UserDataManager() {
        mUser = new AntiUserData();
    }

    public static UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /**
     * 重载用户数据
     *
     * 1、新账号，清空所有旧数据；
     * 2、相同账号，未登录UserCenter，不做处理；
     * 3、相同账号，已经登录UserCenter，不做处理。
     */
    public void reloadUser(String playerID) {
        // playerID must be non-null, since equals is called on it. A repeat of the same account
        // returns without touching the keepers or the stored record.
        if (playerID.equals(mUser.getAccountId()))//相同玩家
        {
            //保持原样
            if (Yodo1OpsUserCenter.getInstance().getUserData() != null
                    && Yodo1OpsUserCenter.getInstance().getUserData().isLogin())//当前已登录Yodo1UserCenter账号
            {
                Yodo1OpsUserCenter.getInstance().getUserData().getYid();
                Yodo1OpsUserCenter.getInstance().getUserData().getUid();
            }

            return;
        } else {
            //不同玩家，清空旧数据

            String yid = "";
            String uid = "";
            if (Yodo1OpsUserCenter.getInstance().getUserData() != null
                    && Yodo1OpsUserCenter.getInstance().getUserData().isLogin())//当前已登录Yodo1UserCenter账号
            {
                // The logged-in yid and uid are carried over only when that yid differs from the
                // previous user's. If it matches, both stay empty and the next query or
                // verification logs in again by device. getYid must be non-null here.
                if (!Yodo1OpsUserCenter.getInstance().getUserData().getYid().equals(mUser.getYid()))//非相同Yodo1UserCenter账号
                {
                    yid = Yodo1OpsUserCenter.getInstance().getUserData().getYid();
                    uid = Yodo1OpsUserCenter.getInstance().getUserData().getUid();
                }
            }

            // The fresh record drops the old age, status and player type, so certification has to
            // be queried again for the new account.
            mUser = new AntiUserData();
            mUser.setAccountId(playerID);
            mUser.setYid(yid);
            mUser.setUid(uid);

            //重置数据
            reset();
        }
    }

    /**
     * 重置数据
     */
    private void reset() {
        // Each keeper is destroyed and nulled, so the getters throw until startAntiAddiction
        // builds new ones for the new account.
        if (mPlayTimeKeeper != null) {
            mPlayTimeKeeper.destory();
            mPlayTimeKeeper = null;
        }

        if (mProductReceiptKeeper != null) {
            mProductReceiptKeeper.destory();
            mProductReceiptKeeper = null;
        }
    }

    /**
     * 向服务器查询认证信息
     */
    public void queryCertificationInfo(AntiNetCallback callback) {

        // Wraps the caller so that -100 (server or parse failure) or -2 (failed login) becomes 200
        // when a local certification inside the trust window can be loaded into mUser. A -1
        // (status or age of -1) passes through unchanged, and so does msg.
        AntiNetCallback _callback = new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                YLog.d(TAG + ", queryCertificationInfo, request server, " + "code = " + code + ", response = " + msg);

                // 服务器不可达时，使用可信任期内的本地认证存档
                if ((code == -100 || code == -2) && loadLocalCertification()) {
                    code = 200;
                }
                callback.onResult(code, msg);
            }
        };

        // An empty yid means no user-center login is recorded for this player, so login runs first
        // and copies the yid and uid before the request.
        if (!TextUtils.isEmpty(mUser.getYid()))//Yodo1登录
        {
            requestCertificationInfo(_callback);
        } else//非Yodo1登录
        {
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200)//Yodo1UserCenter登录成功
                    {
                        mUser.setYid(Yodo1OpsUserCenter.getInstance().getUserData().getYid());
                        mUser.setUid(Yodo1OpsUserCenter.getInstance().getUserData().getUid());

                        requestCertificationInfo(_callback);
                    } else {
                        // A login failure goes through the wrapper, so it can still fall back to
                        // the local archive.
                        _callback.onResult(-2, "");
                    }
                }
            });
        }
    }

    /**
     * 验证认证信息
     */
    public void verifyCertificationInfo(final String realname, final String idCard, final AntiNetCallback callback) {

        //如果yid为空，则先登录Yodo1UserCenter，然后再通过yid向服务器申请认证信息
        if (!TextUtils.isEmpty(mUser.getYid()))//Yodo1登录
        {
            // Unlike queryCertificationInfo, verification has no local fallback, and a failed
            // login reaches the caller as -2.
            requestVerifyCertificationInfo(realname, idCard, callback);
        } else//非Yodo1登录
        {
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200)//Yodo1UserCenter登录成功
                    {
                        mUser.setYid(Yodo1OpsUserCenter.getInstance().getUserData().getYid());
                        mUser.setUid(Yodo1OpsUserCenter.getInstance().getUserData().getUid());

                        requestVerifyCertificationInfo(realname, idCard, callback);
                    } else {
                        callback.onResult(-2, "");
                    }
                }
            });
        }
    }


    private void requestCertificationInfo(final AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().queryCertificationInfo(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        // optJSONObject yields null when data is missing. optInt gives 0 for a
                        // missing key, so a payload without age or status passes the -1 check with
                        // zeros.
                        JSONObject json = new JSONObject(response).optJSONObject("data");
                        if (json != null && json.length() > 0) {
                            int age = json.optInt("age");
                            boolean inWhiteList = json.optBoolean("hasInWhiteList");
                            int status = json.optInt("status");

                            // Only a -1 in status or age counts as not certified. For example,
                            // status 0 with age 15 is stored, saved and reported as 200.
                            if (status != -1 && age != -1) {
                                mUser.setAge(age);
                                mUser.setInWhiteList(inWhiteList);
                                mUser.setCertificationStatus(status);
                                // This timestamp is what loadLocalCertification later measures
                                // against the seven-day window.
                                mUser.setCertificationTime(System.currentTimeMillis());
                                mUser.setPlayerType(AntiUserData.PlayerType.Formal);

                                saveCertificationInfo();

                                callback.onResult(200, "");
                            } else {
                                callback.onResult(-1, "");
                            }
                        } else {
                            // A missing or empty data object is reported like a network failure
                            // (-100), which lets the wrapper try the local archive.
                            callback.onResult(-100, "");
                        }
                    } catch (Exception e) {
                        callback.onResult(-100, "");
                        YLog.e(TAG, e);
                    }
                } else {
                    callback.onResult(-100, "");
                }
            }
        });
    }

    private void requestVerifyCertificationInfo(String realname, String idCard, final AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().verifyCertificationInfo(idCard, realname, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(response).optJSONObject("data");
                        if (json != null && json.length() > 0) {
                            int age = json.optInt("age");
                            boolean inWhiteList = json.optBoolean("hasInWhiteList");
                            int status = json.optInt("status");
                            int retryTimes = json.optInt("retryTimes");

                            // retryTimes is stored before the status check, so a rejected attempt
                            // still updates the count in mUser.
                            mUser.setRetryTimes(retryTimes);
                            // Only status 0 or 1 is accepted. Any other status, empty data, a
                            // parse error or a non-200 code is reported as -1.
                            if (status == 1 || status == 0) {
                                mUser.setAge(age);
                                mUser.setInWhiteList(inWhiteList);
                                mUser.setCertificationStatus(status);
                                mUser.setCertificationTime(System.currentTimeMillis());
                                mUser.setPlayerType(AntiUserData.PlayerType.Formal);

                                saveCertificationInfo();

                                callback.onResult(200, "");
                            } else {
                                callback.onResult(-1, "");
                            }
                        } else {
                            callback.onResult(-1, "");
                        }
                    } catch (Exception e) {
                        callback.onResult(-1, "");
                        YLog.e(TAG, e);
                    }
                } else {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 是否开启防沉迷
     */
    public boolean startAntiAddiction() {
        YLog.d(TAG + "startAntiAddiction, accountId = " + mUser.getAccountId() + ", appkey = " + AppSettingManager.getInstance().getAppKey()
                + ", publishCode = " + AppSettingManager.getInstance().getPublishChannelCode() + ", playerType = " + mUser.getPlayerType().name()
                + ", yid = " + mUser.getYid());

        // The keepers are built from the current certification status. A certification that
        // completes later does not change keepers already created here.
        // A keeper replaced saves its seconds first, so the new one goes on from them.
        if (mPlayTimeKeeper != null) {
            mPlayTimeKeeper.destory();
        }
        mPlayTimeKeeper = PlayTimeKeeper.create(mUser.getAccountId(), AppSettingManager.getInstance().getAppKey(), AppSettingManager.getInstance().getPublishChannelCode(),
                mUser.getPlayerType(), mUser.getCertificationStatus());

        // A new receipt keeper is created on every call, and its cached receipts are reported
        // straight after creation.
        mProductReceiptKeeper = ProductReceiptKeeper.create(mUser.getAccountId(), AppSettingManager.getInstance().getAppKey(),
                AppSettingManager.getInstance().getRegionCode(), AppSettingManager.getInstance().getPublishChannelCode(), mUser.getCertificationStatus());
        mProductReceiptKeeper.reportCahceProductReceipts();

        boolean needAntiAddiction = checkNeedAntiAddiction();

        if (needAntiAddiction) {
            //判断是否需要去校验服务器时间
            if(!TextUtils.isEmpty(mUser.getYid()))
            {
                try {
                    // Verifying played time with the server needs a yid. If the keeper just
                    // created is not alive, getPlayTimeKeeper throws and the error is only logged.
                    getPlayTimeKeeper().verifyPlayedTimeToServer();
                } catch (KeeperNullPointerException e) {
                    YLog.e(TAG + ", startAntiAddiction error, msg = " + e.getMessage());
                }
            }else{
                YLog.w(TAG + ", startAntiAddiction yid is null, beacause user not-login Yodo1UserCenter");
            }
        }

        return needAntiAddiction;
    }

    /**
     * 检测是否需要防沉迷
     * 返回false ： 未开启防沉迷接入，或正式用户且实名认证通过
     * 返回true ： 已开启防沉迷，且为非正式用户或未通过实名认证
     */
    private boolean checkNeedAntiAddiction() {
        boolean isOn = false;

        try {
            // Missing rules count as the switch being off, so no limits apply until rules are
            // available.
            isOn = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
            isOn = false;
        }

        if (!isOn) {
            return isOn;
        }

        // For example, a Formal player with status 0 keeps limits on. Only a Formal player with
        // status 1 turns them off.
        if (mUser.getPlayerType() == AntiUserData.PlayerType.Formal && mUser.getCertificationStatus() == 1) {
            isOn = false;
        } else {
            isOn = true;
        }

        return isOn;
    }

    /**
     * 读取本地认证存档，只信任PERIOD_CERTIFICATION_LOCAL_TIME内的认证
     */
    private boolean loadLocalCertification() {
        AntiUserData saved = UserSQLFunction.queryUser(mUser.getAccountId(), AppSettingManager.getInstance().getAppKey(), AppSettingManager.getInstance().getPublishChannelCode());
        // Rejects a missing row, a negative status, or a certification older than the window. For
        // example, one saved 8 days ago is 691,200,000 ms old, above 604,800,000, so it is
        // ignored.
        if (saved == null || saved.getCertificationStatus() < 0
                || System.currentTimeMillis() - saved.getCertificationTime() > PERIOD_CERTIFICATION_LOCAL_TIME) {
            return false;
        }
        mUser.setAge(saved.getAge());
        mUser.setInWhiteList(saved.isInWhiteList());
        mUser.setCertificationStatus(saved.getCertificationStatus());
        mUser.setCertificationTime(saved.getCertificationTime());
        mUser.setPlayerType(saved.getPlayerType());
        // A yid already present in mUser takes precedence over the archived one.
        if (TextUtils.isEmpty(mUser.getYid())) {
            mUser.setYid(saved.getYid());
            mUser.setUid(saved.getUid());
        }
        return true;
    }

    /**
     * 保存认证信息到本地
     */
    private void saveCertificationInfo() {
        String accountId = mUser.getAccountId();
        String appKey = AppSettingManager.getInstance().getAppKey();
        String publishChannelCode = AppSettingManager.getInstance().getPublishChannelCode();

        // The row is keyed by account, app key and channel code, and its presence decides between
        // update and insert.
        AntiUserData user = UserSQLFunction.queryUser(accountId, appKey, publishChannelCode);

        if (user != null) {
            UserSQLFunction.updateCertificationInfo(accountId, appKey, publishChannelCode, mUser);
        } else {
            UserSQLFunction.createUser(accountId, appKey, publishChannelCode, mUser);
        }
    }

    /**
     * 登录Yodo1UserCenter
     *
     * @param callback onResult()：返回200，表示登录成功；其他返回值，表示登录失败
     */
    private void loginYodo1UserCenter(String accountId, final AntiNetCallback callback) {
        YLog.d(TAG + ", beacause yid = null, so login Yodo1UserCenter ...");

        // Device login uses the player's account id together with the app key and channel code
        // from AppSettingManager.
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(accountId, AppSettingManager.getInstance().getAppKey(), "",
                AppSettingManager.getInstance().getPublishChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                        YLog.d(TAG + ", login Yodo1UserCenter, callback : " + resultCode.toString() + ", msg = " + msg);

                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            try {
                                JSONObject response = new JSONObject(msg);

                                // optInt returns 0 when error_code is absent, so a Success
                                // response without that key counts as a login. A body that is not
                                // JSON lands in the catch and gives -1.
                                if (response.optInt("error_code") == 0)//登录成功
                                {
                                    callback.onResult(200, "");
                                } else {
                                    callback.onResult(-1, "");
                                }

                            } catch (Exception e) {
                                callback.onResult(-1, "");
                                YLog.e(TAG, e);
                            }
                        } else {
                            callback.onResult(-1, "");
                        }
                    }
                });
    }

    /**
     * Returns the live record rather than a copy, and reloadUser may replace it later.
     */
    public synchronized AntiUserData getUserData() {
        return mUser;
    }

    public synchronized PlayTimeKeeper getPlayTimeKeeper() throws KeeperNullPointerException {
        // Throws when no keeper was built, when reset cleared it, or when isAlive reports it has
        // ended. Callers catch KeeperNullPointerException, as startAntiAddiction does.
        if (mPlayTimeKeeper == null || !mPlayTimeKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + this.getClass().getName() + "' getPlayTimeKeeper() is null or died, beacause user not-exist or has been reset");
        }

        return mPlayTimeKeeper;
    }

    public synchronized ProductReceiptKeeper getProductReceiptKeeper() throws KeeperNullPointerException {
        // Follows the same rule as getPlayTimeKeeper: a missing or ended receipt keeper raises
        // KeeperNullPointerException.
        if (mProductReceiptKeeper == null || !mProductReceiptKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + this.getClass().getName() + "' getProductReceiptKeeper() is null or died, beacause user not-exist or has been reset");
        }

        return mProductReceiptKeeper;
    }


}
