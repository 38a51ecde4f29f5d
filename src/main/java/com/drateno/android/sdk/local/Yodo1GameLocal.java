package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.sdk.kit.YLog;

/**
 * Thin forwarding layer kept for older callers; the logic lives in Yodo1Game.
 */
public class Yodo1GameLocal {

    /**
     * 初始化SDK
     *
     * @param activity
     * @param appKey         在 Drateno Game Analytics 创建游戏后得到的App Key
     * @param userRegionCode (非必须更改项) 设置用户所在区域，如设置成cn则此为中国大陆地区，
     *                       使用微信等独有的渠道进行充值支付
     */
    @Deprecated
    public static void initSDK(final Activity activity, final String appKey, String userRegionCode) {
        YLog.d("Yodo1GameLocal-initSDK appKey: " + appKey + ", region code: " + userRegionCode);
        Yodo1Game.initSDK(activity, appKey, userRegionCode);
    }

}
