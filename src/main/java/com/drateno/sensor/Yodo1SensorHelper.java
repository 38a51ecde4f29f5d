/*
 * Wraps one ThinkingAnalyticsSDK instance for event tracking, user properties and login identity.
 * init builds a TDConfig from the context, app key and server URL, picks debug or normal mode, and
 * creates the shared instance. It then registers common super properties and turns on
 * auto-tracking. Each other public method that calls the SDK, except enableConfig, first checks
 * isInit; before init it logs and returns, or returns an empty string. isInit turns true at the
 * top of init, so a second call returns at once even if the first did not finish.
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.app.YAppUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1SensorHelper {
    private static final String TAG = "[Yodo1ThinkingDataHelper] ";
    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * objects, each with its own isInit.
     */
    private static Yodo1SensorHelper instance;
    private ThinkingAnalyticsSDK tdInstance;
    /**
     * One object is reused, so each put overwrites the key's earlier value rather than adding to
     * it.
     */
    private JSONObject superProperties = new JSONObject();
    /**
     * Set only by login; loginOut does not clear it, so getLoginYid still returns the last yid
     * after logout.
     */
    private String loginYid;

    private boolean isInit;

    public static Yodo1SensorHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1SensorHelper();
        }
        return instance;
    }

    public Yodo1SensorHelper() {
        isInit = false;
    }

    public void init(Context context, String serverUrl, String appKey, boolean isDebug) {
        // Only the first call's context, URL, key and debug flag take effect; later calls are
        // ignored.
        if (isInit) {
            YLog.d(TAG, "sensor 禁止多次初始化 ");
            return;
        }
        isInit = true;

        YLog.d(TAG, "The sensor init is called...");
        TDConfig tdConfig;
        YLog.i(TAG, "Initialize ThinkingData SDK with AppKey:" + appKey + " serverURL:" + serverUrl);
        tdConfig = TDConfig.getInstance(context, appKey, serverUrl);
        tdConfig.setTrackOldData(true);

        if (isDebug) {
            // 数据传输上传到测试环境
            tdConfig.setMode(TDConfig.ModeEnum.DEBUG);

            // 启动日志打印
            ThinkingAnalyticsSDK.enableTrackLog(true);
        } else {
            // 数据传输上传到正式环境
            tdConfig.setMode(TDConfig.ModeEnum.NORMAL);

            // 关闭日志打印
            ThinkingAnalyticsSDK.enableTrackLog(false);
        }
        tdConfig.setMutiprocess(true);
        tdInstance = ThinkingAnalyticsSDK.sharedInstance(tdConfig);
        // Must follow the sharedInstance call above, because registerSuperProperties and
        // enableConfig use tdInstance.
        registerSuperProperties(context);
    }

    public boolean isInitialized() {
        return isInit;
    }

    public void onDestroy() {
        YLog.d(TAG, "The onDestroy of  method is called...");
    }

    private void registerSuperProperties(Context context) {

        YLog.d(TAG, "registerSuperProperties is call ");
        // Always passes when reached from init, since isInit is set before this call.
        if (!isInit) {
            YLog.d(TAG, "sensor 没有初始化 无法registerSuperProperties ");
            return;
        }
        try {
            String deviceId = Yodo1DeviceUtils.getDeviceId(context);

            try {
                superProperties.put("device_id", deviceId);
                // Several values go in under two keys each: sdk_version and sdkVersion, and
                // publish_code and publishChannelCode.
                superProperties.put("sdk_version", YSdkUtils.getSdkVersion(context));
                superProperties.put("channel_code", YSdkUtils.getChannelCode(context));
                superProperties.put("publish_code", YSdkUtils.getPublishCode(context));
                // The game key comes from shared preferences, not from the appKey passed to init.
                superProperties.put("gameKey", getAppKey(context));
                superProperties.put("gameBundleId", YAppUtils.getPackageName(context));
                superProperties.put("sdkType", YSdkUtils.getSdkType(context));
                superProperties.put("sdkVersion", YSdkUtils.getSdkVersion(context));
                superProperties.put("publishChannelCode", YSdkUtils.getPublishCode(context));
            } catch (JSONException e) {
                YLog.d(TAG, e);
            }
            tdInstance.setSuperProperties(superProperties);
            // Sets the device id as the SDK's distinct id; an exception here or above skips the
            // rest of this block, but enableConfig below still runs because it sits outside the
            // try.
            tdInstance.identify(deviceId);
        } catch (Exception e) {
            YLog.d(TAG, "registerSuperProperties  Exception e : " + e.getMessage());
        }

        enableConfig();

    }

    //开启所有自动埋点
    public void enableConfig() {
        // Six automatic event types are enabled together in one enableAutoTrack call.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEvents = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        tdInstance.enableAutoTrack(autoTrackEvents);

        // Overrides the log setting chosen from isDebug in init, so track logging ends up
        // following YLog.isOnDebug().
        ThinkingAnalyticsSDK.enableTrackLog(YLog.isOnDebug());

    }

    /**
     * 记录事件
     */
    public void track(String eventId, JSONObject params) {
        if (!isInit) {
            YLog.d(TAG, "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        try {
            // An empty event id or null params drops the event, unlike trackTimerEnd, which passes
            // null params to the SDK.
            if (TextUtils.isEmpty(eventId) || params == null) {
                YLog.d(TAG, "eventId is null or properties is null ");
                return;
            }
            YLog.d(TAG, "track eventId: " + eventId + ", properties:" + params);
            tdInstance.track(eventId, params);
        } catch (Exception e) {
            // SDK exceptions are logged and not rethrown, so callers never see a tracking failure.
            YLog.d(TAG, "track Exception e: " + e.getMessage());
        }
    }

    /**
     * 记录用户属性
     */
    public void profileSet(JSONObject params) {
        if (!isInit) {
            YLog.d(TAG, "profileSet fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        try {
            if (params == null) {
                YLog.d(TAG, "profileSet fail : properties is null  ");
                return;
            }
            tdInstance.user_set(params);
        } catch (Exception e) {
            YLog.d(TAG, " profileSet  Exception e : " + e.getMessage());
        }
    }

    /**
     * 获取匿名 ID
     */
    public String getAnonymousId() {
        if (!isInit) {
            YLog.d(TAG, "getAnonymousId getDistinctId fail : sensor 没有初始化 无法记录用户属性");
            return "";
        }
        return tdInstance.getDistinctId();
    }

    public String getDeviceId() {
        if (!isInit) {
            YLog.d(TAG, "getDeviceId fail : sensor 没有初始化");
            return "";
        }
        return tdInstance.getDeviceId();
    }

    public void login(String yid) {
        if (!isInit) {
            YLog.d(TAG, "login fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        // Saved before the SDK login call so getLoginYid can return it.
        loginYid = yid;
        tdInstance.login(yid);
    }

    public String getLoginYid() {
        return loginYid;
    }

    public void loginOut() {
        if (!isInit) {
            YLog.d(TAG, "loginOut fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        tdInstance.logout();
    }

    //事件追踪 EventTimer
    public void trackTimerStart(String eventId) {
        if (!isInit) {
            YLog.d(TAG, "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        if (!TextUtils.isEmpty(eventId)) {
            // Starts a timer for this event name; trackTimerEnd with the same eventId then tracks
            // that event.
            tdInstance.timeEvent(eventId);
        } else {
            YLog.d(TAG, " trackTimerStart eventId is null");
        }
    }

    public void trackTimerEnd(String eventId, JSONObject params) {
        if (!isInit) {
            YLog.d(TAG, "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        try {
            if (!TextUtils.isEmpty(eventId)) {
                // Params may be null here; only the event id is checked.
                tdInstance.track(eventId, params);
            } else {
                YLog.d(TAG, "trackTimerEnd eventId is null ");
            }
        } catch (Exception e) {
            YLog.d(TAG, " track Exception e : " + e.getMessage());
        }
    }

    public String getAppKey(Context context) {
        // Reads the "game_appkey" entry from shared preferences.
        return YSharedPreferences.getString(context, "game_appkey");
    }

}
