// Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK (cn.thinkingdata.android): takes the
// calls in process. Nothing is sent anywhere.
package cn.thinkingdata.android;

import android.provider.Settings;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_CLICK, APP_CRASH, APP_END, APP_INSTALL, APP_START, APP_VIEW_SCREEN }

    private static ThinkingAnalyticsSDK instance;

    private final TDConfig config;
    private String distinctId = UUID.randomUUID().toString();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null || !instance.config.appId.equals(config.appId)) {
            instance = new ThinkingAnalyticsSDK(config);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
    }

    public void setSuperProperties(JSONObject properties) {
    }

    public void identify(String id) {
        distinctId = id;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void login(String id) {
    }

    public void logout() {
    }

    public void timeEvent(String eventName) {
    }

    public void user_set(JSONObject properties) {
    }

    public void track(String eventName, JSONObject properties) {
    }
}
