// Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK (cn.thinkingdata.android): takes the
// calls in process and keeps the tracked events (name, properties with the super properties) so a
// run or a test can read what reached it. Nothing is sent anywhere.
package cn.thinkingdata.android;

import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_CLICK, APP_CRASH, APP_END, APP_INSTALL, APP_START, APP_VIEW_SCREEN }

    private static final List<JSONObject> TRACKED = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static ThinkingAnalyticsSDK instance;

    private final TDConfig config;
    private JSONObject superProperties = new JSONObject();
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null || !instance.config.appId.equals(config.appId)) {
            instance = new ThinkingAnalyticsSDK(config);
        }
        return instance;
    }

    /** The events tracked so far, each {event, properties, distinct_id, account_id}. */
    public static List<JSONObject> getTrackedEvents() {
        return TRACKED;
    }

    public static void enableTrackLog(boolean enable) {
    }

    /**
     * Empty in this stub, so no automatic events are recorded, unlike ThinkingData, which tracks
     * the listed app events itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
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
        accountId = id;
    }

    public void logout() {
        accountId = null;
    }

    public void timeEvent(String eventName) {
    }

    public void user_set(JSONObject properties) {
    }

    /**
     * Keeps the event in memory only, unlike ThinkingData, which sends tracked events to its
     * server.
     */
    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject all = new JSONObject(superProperties.toString());
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, properties.get(key));
                }
            }
            TRACKED.add(new JSONObject().put("event", eventName).put("properties", all)
                    .put("distinct_id", distinctId).put("account_id", accountId == null ? "" : accountId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
