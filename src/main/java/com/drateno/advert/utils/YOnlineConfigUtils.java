/*
 * Turns cloud-control values and stored preferences into the booleans, millisecond intervals and
 * strings the ad code uses. A switch counts as on only when its trimmed, lowercased value equals
 * "on". Interval values are parsed as whole seconds and multiplied by 1000. When an interval is
 * absent or unparsable, the result falls back to 0 or to 30000. Test-mode values are read straight
 * from Yodo1SharedPreferences.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Locale;

public class YOnlineConfigUtils {
    private static final String TAG = "[YOnlineConfigUtils] ";

    /**
     * 云控key：广告开关
     */
    private static final String KEY_PLATFORM_AD_SWITCH_IN_CHINESE = "Platform_AdSwitchInChinese";
    /**
     * 云控key：开启错误日志更新
     */
    private static final String KEY_PLATFORM_AD_SWITCH_IN_ERROR_UPDATE = "Platform_Feedback_SwitchAd";
    /**
     * 云控key：权限请求开关
     */
    private static final String KEY_PLATFORM_REQUEST_PERMISSION = "Platform_RequestPermisson";

    /**
     * Example: " On " trims and lowercases to "on" and gives true. "1", "yes" or an empty value
     * give false.
     */
    public static boolean isTrunOnPriteTor(Yodo1OnlineConfigAgent.AdvertType advertType) {
        String configResult = Yodo1OnlineConfigAgent.getActiveConfigParam(advertType);
        if (!TextUtils.isEmpty(configResult) && "on".equals(configResult.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * Example: "15" gives 15000 ms. An empty value gives 0, and so does one Long.parseLong
     * rejects, such as "1.5" or " 15" with a space; a rejected value is also logged.
     */
    public static long getIntervalAdvertInterstitial() {
        String configResult = Yodo1OnlineConfigAgent.getIntervalConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);

        if (!TextUtils.isEmpty(configResult)) {
            // 后台设置的时间间隔单位为秒，需要转换为毫秒
            try {
                long interstitialAdvertInterval = Long.parseLong(configResult);
                return (interstitialAdvertInterval * 1000);
            } catch (NumberFormatException e) {
                YLog.e(TAG + "获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parsing and fallback to 0 as the interstitial interval, but for the native ad type.
     */
    public static long getNativeAdvertInterstitial() {
        String configResult = Yodo1OnlineConfigAgent.getIntervalConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);

        if (!TextUtils.isEmpty(configResult)) {
            // 后台设置的时间间隔单位为秒，需要转换为毫秒
            try {
                long interstitialAdvertInterval = Long.parseLong(configResult);
                return (interstitialAdvertInterval * 1000);
            } catch (NumberFormatException e) {
                YLog.e(TAG + "获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }

        return 0;
    }

    // banner 广告设置秒数 默认30秒
    public static long getSwitchingCycle() {
        // Example: "45" gives 45000. An empty or unparsable value falls back to 30000, the same as
        // an absent one.
        String configResult = Yodo1OnlineConfigAgent.getSwitchingCycleConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);

        if (!TextUtils.isEmpty(configResult)) {
            // 后台设置的时间间隔单位为秒，需要转换为毫秒
            try {
                long interstitialAdvertInterval = Long.parseLong(configResult);
                return (interstitialAdvertInterval * 1000);
            } catch (NumberFormatException e) {
                YLog.e(TAG + "获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 30000;
    }

    /**
     * 云控开关开启且当前地区不是中国时返回 true
     */
    public static boolean isTrunOnAdForChina(Context activity) {
        // A missing key defaults to "off", so the result is false unless the switch is set on. The
        // country comes from the context's resource configuration locale, so a CN locale gives
        // false even when the switch is on.
        String configResult = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_PLATFORM_AD_SWITCH_IN_CHINESE, "off");

        if (!TextUtils.isEmpty(configResult) && "on".equals(configResult.trim().toLowerCase(Locale.getDefault()))) {
            String country = activity.getResources().getConfiguration().locale.getCountry();
            if (!"CN".equals(country)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNeedRequestPermisson() {
        // The raw value is logged before the check. Only a trimmed, case-insensitive "on" turns
        // permission requests on.
        String configResult = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_PLATFORM_REQUEST_PERMISSION, "off");
        YLog.d(TAG + "权限请求开关: " + configResult);
        if (!TextUtils.isEmpty(configResult) && "on".equals(configResult.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isTrunOnErrorUpdataSwitch() {
        // Same rule as the permission switch, applied to the feedback key.
        String configResult = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_PLATFORM_AD_SWITCH_IN_ERROR_UPDATE, "off");
        YLog.d(TAG + "错误信息收集: " + configResult);
        if (!TextUtils.isEmpty(configResult) && "on".equals(configResult.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isTestModule(Context activity) {
        return Yodo1SharedPreferences.getBoolean(activity, "OnlineConfigParams_TestDevice");
    }

    public static String testDeviceSource(Context activity) {
        // The test helper shows ad buttons when this is empty or "PA", and a web page otherwise.
        return Yodo1SharedPreferences.getString(activity, "OnlineConfigParams_TestDeviceSource");
    }

    public static String getAppKey(Context activity) {
        return Yodo1SharedPreferences.getString(activity, "game_appkey");
    }

    /**
     * True only when none of the five ad types has test info. A single non-null entry for any type
     * gives false.
     */
    public static boolean isEmptyTestAdList() {
        if (Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd) == null &&
                Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd) == null &&
                Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd) == null &&
                Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd) == null &&
                Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd) == null) {
            return true;
        }

        return false;
    }
}
