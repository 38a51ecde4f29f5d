/*
 * Starts the account helper on Unity's current activity, or on the SDK's activity when Unity has
 * none.
 */
package com.drateno.android.sdk.unity;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;

/**
 * 游戏服务（排行榜、成就、云存档）给 Unity 用之前先登录本地玩家
 */
public class UnityYodo1UserAccount {

    public static void init() {
        Yodo1AccountHelper.getInstance().init(UnityYodo1SDK.getActivity());
    }
}
