/*
 * Holds the loyalty feature's process-wide state in one lazily created instance: language and
 * locale keys, localized-string JSON, fonts, theme, points, notification settings and screen
 * metrics. Callers fill it from configuration JSON through setFonts, setTheme and
 * setNotificationJson, and screens read the values back. setSessionHandler also reloads saved
 * localized strings from the preference "local_strings_map". It must come before
 * updateLocalizedStrings, which writes through the handler without checking it. It should also
 * come before the points calculator if that calculator is to persist anything.
 */
package com.syrira.syriraSDK.loyalty;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syrira.syriraSDK.SessionHandler;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.analytics.Analytics;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Loyalty {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static Loyalty instance = null;
    /**
     * Typefaces keyed by name. setTypeface keeps the first typeface stored for a name, so later
     * ones for that name are ignored.
     */
    private Map<String, Typeface> mCache = new HashMap<>();
    private JSONObject mJsonLocalStrings;
    private String mLanguage;
    private int mButtonColor;
    private long mCurrentPoints;
    private float density;
    private int densityDpi;
    private int screenWidth;
    private int screenHeight;
    private boolean isLoyaltyEnabled;
    private boolean isAnalyticsEnabled;
    private int fontSizeAdjustment = 0;
    private LoyTheme theme = new LoyTheme();
    private Analytics analytics = new Analytics();
    private SessionHandler sessionHandler;
    private long mLatestReward;
    private String hueColor;
    private String installationId;

    /**
     * Maps a language (mLanguage) to the locale key used inside the localized-string JSON.
     */
    private Localized<String> clientLocaleMap = new Localized<>();
    /**
     * Maps a language to a second key, which BaseActivity reads as its mLanguage.
     */
    private Localized<String> loyaltyLocaleMap = new Localized<>();

    private Notifications notifications;

    private Loyalty() {

    }

    public static Loyalty getInstance() {
        if (instance == null) {
            instance = new Loyalty();
        }
        return instance;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public int getButtonColor() {
        return mButtonColor;
    }

    /**
     * Returns "" when no language is set; otherwise returns whatever the map holds for that
     * language.
     */
    public String getClientLocalized() {
        return !TextUtils.isEmpty(mLanguage) ? clientLocaleMap.get(mLanguage) : "";
    }

    public long getCurrentPoints() {
        return mCurrentPoints;
    }

    public int getFontSizeAdjustment() {
        return fontSizeAdjustment;
    }

    public String getHueColor() {
        return hueColor;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Looks up key as a JSON object and returns its member named by the client locale key. For
     * example, {"ok":{"en":"OK"}} with locale key "en" gives "OK". It throws JSONException when no
     * strings are loaded or when the key or locale member is absent, and LocalizationManager
     * relies on that exception to fall back.
     */
    public String getLocalizedString(String key) throws JSONException {
        if (mJsonLocalStrings == null || TextUtils.isEmpty(mJsonLocalStrings.toString())) {
            throw new JSONException("Json is Empty");
        }
        return mJsonLocalStrings.getJSONObject(key).getString(getClientLocalized());
    }

    public String getLoyaltyLocalized() {
        return !TextUtils.isEmpty(mLanguage) ? loyaltyLocaleMap.get(mLanguage) : "";
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public LoyTheme getTheme() {
        return theme;
    }

    public Typeface getTypeFace(String font) {
        return mCache.get(font);
    }

    public long getmLatestReward() {
        return mLatestReward;
    }

    public boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public boolean isLoyaltyEnabled() {
        return isLoyaltyEnabled;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        isAnalyticsEnabled = analyticsEnabled;
    }

    public void setButtonColor(int mButtonColor) {
        this.mButtonColor = mButtonColor;
    }

    public void setClientLocalized(String clientLocalized, String strings) {
        clientLocaleMap.put(clientLocalized, strings);
    }

    public void setCurrentPoints(long mCurrentPoints) {
        this.mCurrentPoints = mCurrentPoints;
    }

    /**
     * Calculates latest Points
     */
    public void setCurrentPointsWithLatestRewardCalculator(long mCurrentPoints) {
        // The latest reward is the rise over the points last saved under "old_points": saved 100,
        // now 150 gives 50; saved 150, now 120 gives 0. The new total is then saved so the next
        // call compares against it. Without a session handler nothing is saved and the reward is
        // 0.
        if (sessionHandler != null) {
            long oldPoints = sessionHandler.getLongPreference("old_points");
            if (oldPoints < mCurrentPoints) {
                mLatestReward = mCurrentPoints - oldPoints;
            } else {
                mLatestReward = 0;
            }
            sessionHandler.saveLongPreference("old_points", mCurrentPoints);
        } else {
            mLatestReward = 0;
        }
        this.mCurrentPoints = mCurrentPoints;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.densityDpi = displayMetrics.densityDpi;
        this.density = displayMetrics.density;
    }

    public void setFontSizeAdjustment(int fontSizeAdjustment) {
        this.fontSizeAdjustment = fontSizeAdjustment;
    }

    /**
     * The key "sizeAdjustment" sets the font size offset; every other key maps a name to a
     * typeface resolved by Syrira. A bad entry is skipped without stopping the loop.
     */
    public void setFonts(JSONObject fonts) {
        Iterator keys = fonts.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                if (key.equals("sizeAdjustment")) {
                    fontSizeAdjustment = fonts.getInt(key);
                } else {
                    // Syrira resolves the string value to a typeface, and setTypeface ignores
                    // names that are already cached.
                    setTypeface(key, Syrira.getInstance().getTypeface(fonts.getString(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setHueColor(String hueColor) {
        this.hueColor = hueColor;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        isLoyaltyEnabled = loyaltyEnabled;
    }

    public void setLoyaltyLocalized(String key, String strings) {
        loyaltyLocaleMap.put(key, strings);
    }

    public void setNotificationJson(JSONObject notificationsObject) throws JSONException {
        Notifications notifications = new Notifications();
        // Both "total" and "enabled" are required. A missing one throws before the stored
        // notifications are replaced.
        notifications.setTotal(notificationsObject.getInt("total"));
        notifications.setEnabled(notificationsObject.getBoolean("enabled"));
        setNotifications(notifications);
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setRoundCorners(int pixel) {
        if (densityDpi != 0) {
            // Converts density-independent pixels to pixels: at 480 dpi, 8 gives 8*480/160 = 24,
            // with integer division truncating the result. While densityDpi is still 0, that is
            // before setDisplayMetrics has run, the theme's radius is left unchanged.
            int cornerRadius = densityDpi * pixel / 160;
            theme.setCornerRadius(cornerRadius);
        }
    }

    public void setSessionHandler(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler;
        // Analytics receives the same handler and then loads its stored data.
        analytics.setSessionHandler(sessionHandler);
        analytics.getAnalyticsData();

        try {
            // If the saved text is not valid JSON, the exception is swallowed and the previously
            // held strings stay in place.
            mJsonLocalStrings = new JSONObject(sessionHandler.getStringPreference("local_strings_map", ""));
        } catch (JSONException e) {
        }
    }

    public void setTheme(JSONObject themeObject) throws JSONException {
        theme.setThemeObject(themeObject);

    }

    public void setTypeface(String name, Typeface tf) {
        // The check and the put run under the map's lock, so two concurrent callers cannot both
        // store a typeface for one name.
        synchronized (mCache) {
            if (!mCache.containsKey(name)) {
                mCache.put(name, tf);
            }
        }
    }


    public void updateLocalizedStrings(JSONObject strings) {
        // Keeps the strings in memory and persists them under the same preference key that
        // setSessionHandler reads, so a later setSessionHandler call restores them.
        mJsonLocalStrings = strings;
        sessionHandler.saveStringPreference("local_strings_map", strings.toString());
    }
}
