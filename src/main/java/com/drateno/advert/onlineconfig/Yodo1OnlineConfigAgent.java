package com.drateno.advert.onlineconfig;

import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ads part of the online config. Each ad type has one parameter named after the type
 * (e.g. "Platform_VideoAd") whose value is a JSON object:
 * <pre>
 * {"switch":"on", "interval":"30", "switchingCycle":"30", "testInfo":{...},
 *  "adList":[{"advertCode":"AdColony", "ratio":"50", "maxShowTimes":"-1",
 *             "keys":{"ad_adcolony_app_id":"...", "ad_adcolony_zone_id":"..."}}]}
 * </pre>
 * The list order is the play order. Channel codes are returned lower-cased and matched ignoring
 * case.
 */
public class Yodo1OnlineConfigAgent {

    private static final String TAG = "[Yodo1OnlineConfigAgent] ";

    /**
     * Each name() is the online config parameter that is read, so renaming a constant reads a
     * different parameter.
     */
    public enum AdvertType {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    /**
     * A missing, empty or malformed value all give an empty object, so each getter below falls
     * back to its default; the value is parsed again on every call.
     */
    private static JSONObject getTypeConfig(AdvertType type) {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(type.name(), "");
        if (TextUtils.isEmpty(value)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            YLog.e(TAG + "The config of " + type + " is not a JSON object");
            return new JSONObject();
        }
    }

    /**
     * A fresh list that the caller may change.
     */
    public static List<AdsConfigEntity> getAdsControl(AdvertType type) {
        List<AdsConfigEntity> list = new ArrayList<>();
        JSONArray adList = getTypeConfig(type).optJSONArray("adList");
        for (int i = 0; adList != null && i < adList.length(); i++) {
            JSONObject ad = adList.optJSONObject(i);
            // Entries that are not objects or have no code are skipped; a missing ratio or cap
            // becomes "-1".
            if (ad == null || TextUtils.isEmpty(ad.optString("advertCode"))) {
                continue;
            }
            list.add(new AdsConfigEntity(ad.optString("advertCode").toLowerCase(),
                    ad.optString("ratio", "-1"), ad.optString("maxShowTimes", "-1")));
        }
        return list;
    }

    public static String getActiveConfigParam(AdvertType type) {
        // Without a switch key the type counts as "off".
        return getTypeConfig(type).optString("switch", "off");
    }

    public static String getIntervalConfigParam(AdvertType type) {
        // Empty when unset; callers have to handle "" before parsing a number.
        return getTypeConfig(type).optString("interval", "");
    }

    public static String getSwitchingCycleConfigParam(AdvertType type) {
        // Empty when unset, like the interval.
        return getTypeConfig(type).optString("switchingCycle", "");
    }

    public static String getKeyConfigParam(AdvertType type, String advertCode, String key) {
        JSONArray adList = getTypeConfig(type).optJSONArray("adList");
        for (int i = 0; adList != null && i < adList.length(); i++) {
            JSONObject ad = adList.optJSONObject(i);
            // Codes match ignoring case and the first matching entry wins; no entry, no keys
            // object or no such key all give "".
            if (ad != null && ad.optString("advertCode").equalsIgnoreCase(advertCode)) {
                JSONObject keys = ad.optJSONObject("keys");
                return keys == null ? "" : keys.optString(key, "");
            }
        }
        return "";
    }

    /**
     * The type's test info, or null when the config has none.
     */
    public static JSONObject getYodo1AdTestInfo(AdvertType type) {
        return getTypeConfig(type).optJSONObject("testInfo");
    }
}
