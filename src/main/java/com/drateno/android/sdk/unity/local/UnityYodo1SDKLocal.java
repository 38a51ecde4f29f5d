/*
 * Starts several SDK modules from one JSON config string passed by Unity. appKey and regionCode
 * are read with optString, so absent keys don't throw, and the full string also goes to analytics.
 * Modules start in a fixed order: analytics, game core, payment, user account, notification. If
 * configData isn't valid JSON, the JSONObject constructor throws and none of them start.
 */
package com.drateno.android.sdk.unity.local;

import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.android.sdk.unity.UnityYodo1UserAccount;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 主要对象
 * 暴露给unity的接口
 */
public class UnityYodo1SDKLocal {
    private final static String TAG = "UnityYodo1SDKLocal";

    /*************************************************************************
     * SDK 初始化
     *************************************************************************/
    public static void initSDK(String configData) {
        YLog.i("Yodo1SDK, Unity call Android Local ---  UnityYodo1SDKLocal initSDK ...");
        try {
            JSONObject jsonObject = new JSONObject(configData);
            String appKey = jsonObject.optString("appKey");
            String regionCode = jsonObject.optString("regionCode");
            UnityYodo1Analytics.initSDK(UnityYodo1SDK.getActivity(), configData);
            Yodo1Game.initSDK(UnityYodo1SDK.getActivity(), appKey, regionCode);
            UnityYodo1Payment.init();
            UnityYodo1UserAccount.init();
            UnityYodo1Notification.init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
