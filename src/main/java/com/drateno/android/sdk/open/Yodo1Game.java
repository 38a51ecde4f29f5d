/*
 * Static entry points for the game. initSDK logs the key and region and passes them to the core
 * helper. showUserConsent runs the consent dialog on the SDK's current activity.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

/**
 * SDK 入口
 */
public class Yodo1Game {

    /**
     * 初始化SDK
     *
     * @param appKey         App Key
     * @param userRegionCode 用户所在区域
     */
    public static void initSDK(Activity activity, String appKey, String userRegionCode) {
        YLog.d("Yodo1Game-initSDK appKey: " + appKey + ", region code: " + userRegionCode);
        Yodo1CoreHelper.getInstance().initSDK(activity, appKey, userRegionCode);
    }

    /**
     * 用户协议弹框
     */
    public static void showUserConsent(Yodo1ResultCallback callback) {
        // If the builder holds no activity, the helper reports Failed to the callback instead of
        // showing the dialog.
        Yodo1UIHelper.getInstance().showUserConsent(Yodo1Builder.getInstance().getActivity(), callback);
    }
}
