package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.helper.Yodo1ShareHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

/**
 * 分享调用入口
 */
public class Yodo1ShareLocal {
    /**
     * Shares the one Yodo1ShareHelper instance, so the poster cache directory is shared too.
     */
    private static final Yodo1ShareHelper helper = Yodo1ShareHelper.getInstance();

    /**
     * The share runs on the UI thread and reports through the callback; see
     * Yodo1ShareHelper.share.
     */
    public static void share(Activity activity, ChannelShareInfo channelShareInfo, Yodo1ShareCallback shareCallback) {
        YLog.d("call Yodo1ShareLocal share ...");
        helper.share(activity, channelShareInfo, shareCallback);
    }

    /**
     * 获取一张分享海报，此方法为同步调用
     *
     * @param activity
     * @param bgPicPath       背景图所在地址 sdcard绝对路径
     * @param logoAssetsName  logo资源 assets 绝对路径
     * @param qrAssetsName    qr资源 assets 绝对路径
     * @param title           title 顶部标题
     * @param titleDesc       titleDesc 顶部标题描述
     * @param yodo1SNSType    sns类型
     * @return 海报存储路径 sdcard根路径下的 绝对路径 前缀不需要追加file
     * @desc sns类型可选 Yodo1SNSType.Yodo1SNSTypeWeixinContacts（微信会话）Yodo1SNSType.Yodo1SNSTypeWeixinMoments（微信朋友圈）。
     */
    public static String getYodo1Poster(final Activity activity, final String bgPicPath, String logoAssetsName, String qrAssetsName, String title, String titleDesc, Yodo1SNSType yodo1SNSType) {
        YLog.d("call Yodo1ShareLocal getYodo1Poster ...");
        // Each call wipes the previously generated posters before writing a new one; failure
        // returns an empty string, not null.
        return helper.getYodo1Poster(activity, bgPicPath, logoAssetsName, qrAssetsName, title, titleDesc, yodo1SNSType);
    }


}
