/*
 * Tracks the app's foreground state for the anti-addiction helper by reacting to activity
 * lifecycle events. Starting any activity marks the helper active. The timer, cache saving,
 * sleep-time stamping and automatic online/offline reports run only for the one activity whose
 * fully qualified class name matches the helper's configured main activity name. Resuming that
 * activity restarts the timer and, for a logged-in player who has entered the game but is offline,
 * reports going online; stopping it pauses the timer, saves state and reports going offline.
 */
package com.drateno.anti.factory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.helper.CNAntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

public class Yodo1AntiAddictionActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionActivityObserver] ";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        YLog.d(TAG + "onActivityCreated  " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStarted(Activity activity) {

        YLog.d(TAG + "onActivityStarted  " + activity.getClass().getSimpleName());

        // Runs for every activity, not only the main one, so the helper becomes active even before
        // the main activity is resumed.
        Yodo1AntiAddictionHelper.getInstance().setActive(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isMainActivity(activity)) {
            YLog.d(TAG + "onActivityResumed  " + activity.getClass().getSimpleName());

            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(true);
            Yodo1AntiAddictionHelper.getInstance().setActive(true);

            // With no user data or no yid there is no player to put online, so only the timer and
            // the active flag change.
            if (UserDataManager.getInstance().getUserData() == null || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
                return;
            }

            //已进入游戏但当前不在线时，回到前台自动上线
            if (UserDataManager.getInstance().getUserData().isEnterGameFlag()) {
                if (!UserDataManager.getInstance().getUserData().isOnline()) {
                    CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {
                        @Override
                        public void onResult(int result, String msg) {
                            YLog.i(TAG + "onActivityResumed, auto-online. result = " + result);

                            // Any code other than 200 counts as a failure, including -1 when
                            // another online or offline request is still in flight.
                            if (result != 200) {
                                //上线失败，通知玩家断开
                                Yodo1AntiAddictionHelper.getInstance().callbackPlayerDisconnect();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity)) {

            YLog.d(TAG + "onActivityPaused  " + activity.getClass().getSimpleName());

            // Pausing only stops the timer; state is saved and the offline report sent when the
            // activity is stopped.
            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isMainActivity(activity)) {

            YLog.d(TAG + "onActivityStopped " + activity.getClass().getSimpleName());

            // The timer is stopped first, then state is saved and the moment of going to the
            // background is recorded in milliseconds since the epoch.
            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
            Yodo1AntiAddictionHelper.getInstance().saveCache();
            Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
            Yodo1AntiAddictionHelper.getInstance().setActive(false);

            // Only a player marked online is reported offline; the result is only logged and never
            // acted on.
            if (UserDataManager.getInstance().getUserData().isOnline()) {
                CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                    @Override
                    public void onResult(int result, String msg) {
                        YLog.i(TAG + "onActivityDestroyed, auto-offline. result = " + result);
                    }
                });
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isMainActivity(activity)) {

            YLog.d(TAG + "onActivityDestroyed  " + activity.getClass().getSimpleName());

            // Saves state and stamps the sleep time as on stop, but neither touches the timer nor
            // reports offline.
            Yodo1AntiAddictionHelper.getInstance().saveCache();
            Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
            Yodo1AntiAddictionHelper.getInstance().setActive(false);
        }
    }

    /**
     * 是否为配置的主Activity
     *
     * @param activity activity
     */
    private boolean isMainActivity(Activity activity) {
        // A null activity is never the main one.
        if (activity == null) {
            return false;
        }

        String mainClassName = Yodo1AntiAddictionHelper._mainActivityClassName;
        // With no configured name, no activity counts as main, so only the onActivityStarted
        // handling ever runs.
        if (TextUtils.isEmpty(mainClassName)) {
            return false;
        }

        YLog.d(TAG + "mainActivityName : " + mainClassName);
        // Compares the fully qualified class name, so a configured simple name such as
        // "MainActivity" never matches.
        return activity.getClass().getName().equals(mainClassName);
    }
}
