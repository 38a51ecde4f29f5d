/*
 * Static entry point that passes the game's calls on to Yodo1AntiAddictionHelper, UserDataManager
 * and AppSettingManager: init, certification, purchase checks, receipts, and session start and
 * end. The region overload stores the region code before the helper is initialised.
 * verifyCertificationInfo takes a target object and a reflected Method instead of a typed
 * callback, and calls that method with the resulting EventAction.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;

/**
 * The anti-addiction system's public entry, reached by Yodo1AntiAddictionAdapter through
 * reflection.
 */
public class Yodo1AntiAddiction {
    private static final String TAG = "[Yodo1AntiAddiction] ";

    public static void init(Activity activity, String appKey, Yodo1AntiAddictionListener listener) {
        // The helper always receives an empty region here; a region given to the other overload
        // reaches it only through AppSettingManager.
        Yodo1AntiAddictionHelper.getInstance().init(activity, appKey, "", listener);
    }

    public static void init(Activity activity, String appKey, String region, Yodo1AntiAddictionListener listener) {
        AppSettingManager.getInstance().setRegionCode(region);
        init(activity, appKey, listener);
    }

    /** The answer goes to method m of target, with the EventAction as its argument. */
    public static void verifyCertificationInfo(Activity activity, String accountId, final Object target, final Method m) {
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, accountId, new Yodo1CertificationCallback() {
            @Override
            public void onResult(Yodo1AntiAddictionEvent.EventAction eventAction) {
                try {
                    // If the call fails, for example because of a wrong argument type or an
                    // exception inside the method, the error is logged and swallowed, so the
                    // caller hears nothing.
                    m.invoke(target, eventAction);
                } catch (Exception e) {
                    YLog.e(TAG, e);
                }
            }
        });
    }

    public static void verifyPurchase(double amount, String currency, Yodo1VerifyPurchaseCallback callback) {
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int) amount, currency, callback);
    }

    public static void reportProductReceipt(Yodo1ProductReceipt receipt) {
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(receipt);
    }

    public static boolean isGuestUser() {
        // Reads the current user data, so the answer becomes true as soon as the certification
        // screen's trial button marks the player as Guest.
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }

    public static void online(Yodo1UserBehaviourCallback callback) {
        // online and offline map directly to the helper's startGame and endGame.
        Yodo1AntiAddictionHelper.getInstance().startGame(callback);
    }

    public static void offline(Yodo1UserBehaviourCallback callback) {
        Yodo1AntiAddictionHelper.getInstance().endGame(callback);
    }
}
