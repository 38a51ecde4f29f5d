/*
 * Drives SDK startup and fans Android application and activity lifecycle callbacks out to the
 * payment, analytics and share helpers and to the protection helper. onSplashCreate stores the
 * activity and, when a game app key is already set on the builder, runs initSDK. initSDK records
 * key and region, starts the online config fetch whose callback initializes Yodo1Sensor, and
 * caches the terms and privacy links. onSplashCreate then initializes the Unity payment, account
 * and notification bridges. The activity callbacks also count started activities for isForeground,
 * and verifyActivationcode turns JSON replies into result callbacks.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.kit.YCacheUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.ops.activationcode.Yodo1VerifyHelper;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1UserAccount;
import com.drateno.android.sdk.unity.local.UnityYodo1Notification;
import com.drateno.sdk.adapter.ILifecycle;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1CoreHelper implements ILifecycle {

    private static final String TAG = "[Yodo1CoreHelper]";

    private static Yodo1CoreHelper instance;
    /**
     * Incremented in onActivityStart and decremented in onActivityStop, so it counts activities
     * between start and stop; isForeground reads it.
     */
    private int startedActivities;

    private Yodo1CoreHelper() {}

    public static Yodo1CoreHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1CoreHelper();
        }
        return instance;
    }

    /**
     * Key and region go onto Yodo1Builder first, so later readers of the builder see them. Nothing
     * here blocks: the config fetch and the consent query both answer through callbacks.
     */
    public void initSDK(Activity activity, String gameAppkey, String regionCode) {
        Yodo1Builder.getInstance().setGameAppkey(gameAppkey);
        Yodo1Builder.getInstance().setRegionCode(regionCode);
        // 初始化OnlineConfig服务
        Yodo1OnlineConfig.getInstance().init(activity, gameAppkey);
        // The fetch runs asynchronously; its answer is logged and starts Yodo1Sensor. Other
        // readers get whatever config is available at the time they ask, which may be the
        // default.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(activity, new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String msg) {
                YLog.d(TAG, "getOnlineConfig code: " + code);
                // Called whatever code is reported, so a failed fetch still starts Yodo1Sensor,
                // which then reads whichever config values are available.
                Yodo1Sensor.init(activity);
            }
        });

        // UserConsent
        queryUserAgreementHasUpdate(activity);
    }

    /**
     * 用户协议存在更新
     */
    private void queryUserAgreementHasUpdate(final Activity activity) {
        // The links are stored whenever the callback fires, whether or not hasUpdated is true; the
        // status and location arguments are not used here.
        Yodo1UIHelper.getInstance().getOnlineUserConsent(new Yodo1UserContentCallback(){
            @Override
            public void onResult(boolean hasUpdated, int termsStatus, int privacyStatus,
                                 final String termsUrl, final String termsLocation, final String
                                         privacyUrl, final String privacyLocation) {
                YLog.d(TAG, "queryOnlineUserConsent updateLink done.");
                YLog.d(TAG, "queryOnlineUserConsent license_info_term: " + termsUrl);
                YLog.d(TAG, "queryOnlineUserConsent license_info_privacy: " + privacyUrl);
                YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK, termsUrl);
                YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK, privacyUrl);
            }
        });
    }

    /**
     * 激活码验证
     */
    public void verifyActivationcode(String gameKey, final Yodo1VerifyCodeCallback callback) {
        YLog.d(TAG, "verifyActivationcode ...activation_code:" + gameKey);

        String channelcode = Yodo1Builder.getInstance().getChannelCode();
        Yodo1VerifyHelper.getInstance().VerifyActivationcode(channelcode, gameKey, new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                // A success reply that is not JSON, or lacks a field, is only printed, and Success
                // is still reported with what was parsed. reward is read before comment, so a
                // missing reward leaves null and "", while a missing comment keeps the reward with
                // comment "".
                if (resultCode == ResultCode.Success) {
                    JSONObject reward = null;
                    String comment = "";
                    try {
                        JSONObject json = new JSONObject(msg);
                        reward = json.getJSONObject("reward");
                        comment = json.getString("comment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onResult(Yodo1ResultCallback.ResultCode.Success, 0, "success", reward, comment);
                } else {
                    // A null or unparsable msg leaves errCode -1 and errMsg null. Parsed JSON is
                    // read with opt, so a missing error_code gives 0 and a missing error gives "".
                    JSONObject json = null;
                    if (msg != null) {
                        try {
                            json = new JSONObject(msg);
                        } catch (JSONException e) {
                            YLog.d(TAG, e);
                        }
                    }

                    int errCode = -1;
                    String errMsg = null;
                    if (json != null) {
                        errCode = json.optInt("error_code");
                        errMsg = json.optString("error");
                    }
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, errCode, errMsg, null, "");
                }
            }
        });
    }


    /**
     * The payment and analytics helpers get the splash activity before any init. Without a game
     * app key none of the init steps below run. initSDK returns before the config fetch answers,
     * so the Unity bridges start before Yodo1Sensor does.
     */
    public void onSplashCreate(Activity activity) {
        YLog.d(TAG, "onSplashCreate activity:" + activity);

        Yodo1Builder.getInstance().setActivity(activity);
        Yodo1PayHelper.getInstance().onSplashCreate(activity);
        Yodo1AnalyticsHelper.getInstance().onSplashCreated(activity);

        String gameAppkey = Yodo1Builder.getInstance().getGameAppkey();
        String regionCode = Yodo1Builder.getInstance().getRegionCode();
        if (!TextUtils.isEmpty(gameAppkey)) {
            YLog.d(TAG, "Yodo1SDK autoInit,Properties hasValue gameAppkey:" + gameAppkey + " regionCode:" + regionCode);
            initSDK(activity, gameAppkey, regionCode);
            // 初始化支付
            UnityYodo1Payment.init();
            // 初始化用户登录、账号管理
            UnityYodo1UserAccount.init();
            // 初始化推送
            UnityYodo1Notification.init();
        }
    }

    /**
     * The splash start, resume, pause, stop, destroy and activity-result hooks reach only the
     * payment helper; new-intent and restart also reach analytics.
     */
    public void onSplashStart(Activity activity) {
        YLog.d(TAG, "onSplashStart activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashStart(activity);
    }

    public void onSplashResume(Activity activity) {
        YLog.d(TAG, "onSplashResume activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashResume(activity);
    }

    public void onSplashPause(Activity activity) {
        YLog.d(TAG, "onSplashPause activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashPause(activity);
    }

    public void onSplashStop(Activity activity) {
        YLog.d(TAG, "onSplashStop activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashStop(activity);
    }

    public void onSplashDestroy(Activity activity) {
        YLog.d(TAG, "onSplashDestroy activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashDestroy(activity);
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        YLog.d(TAG, "onSplashNewIntent activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashNewIntent(activity, intent);
        Yodo1AnalyticsHelper.getInstance().onSplashNewIntent(activity, intent);
    }

    public void onSplashRestart(Activity activity) {
        YLog.d(TAG, "onSplashRestart activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashRestart(activity);
        Yodo1AnalyticsHelper.getInstance().onSplashRestart(activity);
    }

    public void onSplashActvityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        YLog.d(TAG, "onSplashActvityResult activity:" + activity);

        Yodo1PayHelper.getInstance().onSplashActvityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * Attach, low-memory, trim and configuration-change events go only to the payment helper,
     * while create also reaches analytics and share.
     */
    @Override
    public void onApplicationAttach(Application application, Context context) {
        Yodo1PayHelper.getInstance().onApplicationAttach(application, context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        Yodo1PayHelper.getInstance().onCreateApplication(application);
        Yodo1AnalyticsHelper.getInstance().onApplicationCreate(application);
        Yodo1ShareHelper.getInstance().onCreateApplication(application);
    }

    @Override
    public void onApplicationLowMemory(Application application) {
        Yodo1PayHelper.getInstance().onLowMemoryApplication(application);
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
        Yodo1PayHelper.getInstance().onTrimMemoryApplication(application, level);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Yodo1PayHelper.getInstance().onConfigurationChanged(application, newConfig);
    }

    /**
     * The activity becomes the builder's current one before the helpers run. The consent dialog is
     * skipped when the channel code is a substring of "GooglePlay,Aptoide". Because contains
     * matches substrings, a code such as "Play" is treated like the listed ones, and a null
     * channel code would throw.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        Yodo1Builder.getInstance().setActivity(activity);
        Yodo1PayHelper.getInstance().onCreate(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityCreated(activity);
        Yodo1ShareHelper.getInstance().onCreate(activity);
        // UserConsent
        if (!"GooglePlay,Aptoide".contains(YSdkUtils.getChannelCode(activity))) {
            Yodo1Game.showUserConsent(null);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Balanced by the decrement in onActivityStop; every activity reported to this helper
        // counts, not only the game's.
        startedActivities++;
        Yodo1PayHelper.getInstance().onStart(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        Yodo1PayHelper.getInstance().onResume(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityResumed(activity);
        Yodo1ShareHelper.getInstance().onResume(activity);
        // The protection helper is restarted only for the Unity activity, and only while its
        // remaining time is zero or more.
        if (keepsPlaytime(activity)) Yodo1ImpubicProtectHelper.getInstance().restartGame(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        Yodo1PayHelper.getInstance().onPause(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityPaused(activity);
        Yodo1ShareHelper.getInstance().onPause(activity);
        // Paused under the same condition as the restart on resume.
        if (keepsPlaytime(activity)) Yodo1ImpubicProtectHelper.getInstance().pauseGame();
    }

    @Override
    public void onActivityRestart(Activity activity) {
        Yodo1PayHelper.getInstance().onRestart(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityRestart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        startedActivities--;
        Yodo1PayHelper.getInstance().onStop(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        Yodo1PayHelper.getInstance().onDestroy(activity);
        Yodo1AnalyticsHelper.getInstance().onActivityDestroyed(activity);
        Yodo1ShareHelper.getInstance().onDestroy(activity);
        // Stopped under the same condition when the Unity activity is destroyed.
        if (keepsPlaytime(activity)) Yodo1ImpubicProtectHelper.getInstance().stopGame();
        // These run for whichever activity is destroyed, so any destroy shuts down the shared HTTP
        // manager and online config and empties the cache.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1OnlineConfig.getInstance().onDestroy();
        YCacheUtils.getInstanche().clear();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Yodo1PayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Yodo1AnalyticsHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Yodo1ShareHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        Yodo1PayHelper.getInstance().onNewIntent(activity, newIntent);
        Yodo1AnalyticsHelper.getInstance().onNewIntent(activity, newIntent);
        Yodo1ShareHelper.getInstance().onNewIntent(activity, newIntent);
    }

    /**
     * Permission results and back presses reach only the payment helper.
     */
    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Yodo1PayHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        Yodo1PayHelper.getInstance().onBackPressed(activity);
    }

    /**
     * 有 Activity 处于 started 状态
     */
    public boolean isForeground() {
        // Holds only while each onActivityStart has its matching onActivityStop; a missing stop
        // leaves this true.
        return startedActivities > 0;
    }

    /**
     * 防沉迷计时跟随游戏界面，在防沉迷系统创建之后
     */
    private static boolean keepsPlaytime(Activity activity) {
        // Both conditions must hold. A non-Unity activity, or a remaining time such as -1, gives
        // false, while a remaining time of exactly 0 still gives true.
        return activity instanceof UnityPlayerActivity && Yodo1ImpubicProtectHelper.getInstance().getTimeRemain() >= 0;
    }

}
