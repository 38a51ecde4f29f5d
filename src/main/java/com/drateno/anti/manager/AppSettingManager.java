/*
 * A lazily created singleton. initSetting fills the app key, channel, device id and game version,
 * and turns null key, channel and version name into "". Region has its own setter, and the SDK
 * version is a constant. validation passes only after a non-empty app key has been set.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;

/**
 * The game's settings that every request carries: app key, channel, region, device and versions.
 */
public class AppSettingManager {
    private static final String SDK_VERSION = "1.0.0";

    private static AppSettingManager instance;

    private String appKey = "";
    private String channelCode = "";
    private String regionCode = "";
    private String deviceId = "";
    private String gameVersion = "";

    public static AppSettingManager getInstance() {
        if (instance == null) {
            instance = new AppSettingManager();
        }
        return instance;
    }

    public void initSetting(Context context, String appKey, String channel) {
        this.appKey = appKey == null ? "" : appKey;
        this.channelCode = channel == null ? "" : channel;
        // Device id and version are read from the context on each initSetting call, so a repeat
        // call refreshes them.
        this.deviceId = Yodo1DeviceUtils.getDeviceId(context);
        String versionName = SysUtils.getVersionName(context);
        this.gameVersion = versionName == null ? "" : versionName;
    }

    public boolean validation() {
        // Only the app key is checked; an empty channel still passes.
        return !TextUtils.isEmpty(appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /** The channel the game is published on; this game has one code for both. */
    public String getPublishChannelCode() {
        return channelCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        // Null becomes "", matching the field's default.
        this.regionCode = regionCode == null ? "" : regionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
