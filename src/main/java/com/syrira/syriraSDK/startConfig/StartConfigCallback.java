/*
 * Builds and sends the start request, then applies the answer to shared SDK state: the syrira id
 * and flags in Syrira.sSessionHandler, the Loyalty singleton, the stored event database and the
 * pricing client. requestStart fetches the Loyalty instance that loyaltyResponse and both
 * callbacks use, so it must run before them. A pending user change, set through
 * setChangedUserName, is consumed by the first error or non-empty answer. Listeners are optional
 * and each is checked for null before it is told the result.
 */
package com.syrira.syriraSDK.startConfig;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.database.IDatabaseLayer;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;
import com.syrira.syriraSDK.pricing.io.PricingApiClient;
import com.syrira.syriraSDK.utils.HueCal;
import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.xnEvent.XNEventBuilder;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the /start request and applies its answer: syrira ID, loyalty settings, notifications,
 * control groups and the pricing request.
 */
public class StartConfigCallback  {
    /**
     * Set in requestStart from Loyalty.getInstance; loyaltyResponse does nothing while it is null.
     */
    private Loyalty mLoyalty;
    /**
     * Compared with the stored loyalty language to decide whether the string table can be fetched
     * incrementally.
     */
    private Locale mLocale;
    private IDatabaseLayer mDataBaseLayer;
    private XNEventBuilder xnEventBuilder;
    private PricingApiClient mPricingApiClient;
    /**
     * Set through setChangedUserName and cleared in deleteEventsAfterChangeUsername.
     */
    private boolean isUserNameChanged;
    /**
     * Computes the hue color from four loyalty theme colors in loyaltyResponse.
     */
    private HueCal hmacHelper;
    private StartListener mStartListener;
    private LoyaltyListener mLoyaltyListener;
    private NotificationListener mNotificationListener;


    public StartConfigCallback(IDatabaseLayer databaseLayer, Locale locale) {
        this.mLocale = locale;
        xnEventBuilder = new XNEventBuilder();
        mPricingApiClient = new PricingApiClient();
        mDataBaseLayer = databaseLayer;
        isUserNameChanged = false;
        hmacHelper = new HueCal();
    }

    /**
     * Runs on both error and success while the flag is set, then clears the flag, so only the
     * first start after a user change drops the old id and events.
     */
    private void deleteEventsAfterChangeUsername() {
        if (isUserNameChanged) {
            // Remove the old syrira ID from the shared preferences
            Syrira.sSessionHandler.clearSharedPreferenceKey("syrira_id");
            mDataBaseLayer.deleteEvents();
            setChangedUserName(false);
        }
    }

    /**
     * Called with the "loyalty" object of the start answer. "theme", "points", "buttonColor", the
     * points "current" and the theme "cornerRadius" are required; a missing one throws, and the
     * caller's catch then skips notifications, control groups, pricing and the tracking calls.
     */
    private void loyaltyResponse(JSONObject loyaltyJson) throws JSONException {
        if (mLoyalty!=null){
        JSONObject theme = loyaltyJson.getJSONObject("theme");
        JSONObject points = loyaltyJson.getJSONObject("points");

        // The saved value is sent as lastStringTable on the next start if the language is
        // unchanged.
        if (loyaltyJson.has("lastStringTable")){
            Syrira.sSessionHandler.saveLongPreference("lastStringTable",loyaltyJson.getLong("lastStringTable"));
        }

        // Loyalty and analytics both default to off when their keys are absent; an "analytics"
        // object without "enabled" throws.
        if (loyaltyJson.has("enabled")) {
            mLoyalty.setLoyaltyEnabled(loyaltyJson.getBoolean("enabled"));
        } else {
            mLoyalty.setLoyaltyEnabled(false);
        }

        if (loyaltyJson.has("analytics")){
            mLoyalty.setAnalyticsEnabled(loyaltyJson.getJSONObject("analytics").getBoolean("enabled"));
        } else {
            mLoyalty.setAnalyticsEnabled(false);
        }

        // Locale maps are copied entry by entry; when a map is absent, this call leaves the
        // earlier values untouched.
        if (loyaltyJson.has("loyaltyLocaleMap")){
            JSONObject loyaltyLocaleMap = loyaltyJson.getJSONObject("loyaltyLocaleMap");
            Iterator<String> iterator = loyaltyLocaleMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                mLoyalty.setLoyaltyLocalized(key, loyaltyLocaleMap.getString(key));
            }
        }

        if (loyaltyJson.has("clientLocaleMap")){
            JSONObject clientLocaleMap = loyaltyJson.getJSONObject("clientLocaleMap");
            Iterator<String> iterator = clientLocaleMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                mLoyalty.setClientLocalized(key, clientLocaleMap.getString(key));
            }
        }

        if (loyaltyJson.has("strings")) {
            mLoyalty.updateLocalizedStrings(loyaltyJson.getJSONObject("strings"));
        }

            mLoyalty.setButtonColor(SyriraUtils.colorStringToInt(loyaltyJson.getString("buttonColor")));
            mLoyalty.setCurrentPoints(points.getLong("current"));
            mLoyalty.setTheme(theme);
            mLoyalty.setRoundCorners(theme.getInt("cornerRadius"));

            if (theme.has("fonts")) {
                mLoyalty.setFonts(theme.getJSONObject("fonts"));
            }

            // Runs after setTheme because it reads the four colors back through
            // mLoyalty.getTheme().
            hmacHelper.hueCalculator(mLoyalty.getTheme().getLoyaltyTitleFontColor() , mLoyalty.getTheme().getCardBackgroundColor() ,
                    mLoyalty.getTheme().getAvatarBackgroundColor(), mLoyalty.getTheme().getNotificationColor() );

            mLoyalty.setHueColor(hmacHelper.getHueColor());
    }
    }


    public void requestStart() {
        Logger.d("/start");
        mLoyalty = Loyalty.getInstance();

        // Zero asks the server for the whole string table.
        long lastStringTable = 0;

        // if the language is same , remember the lastStringTable value. If user changed language we need to send a 0 value to retrieve all the table again
        if (mLoyalty.getLanguage()!=null && mLocale.toString().equals(mLoyalty.getLanguage())) {
            // Example: a stored language "en_US" with locale en_US reuses the saved value; locale
            // fr_FR, or no stored language, keeps 0.
            lastStringTable = Syrira.sSessionHandler.getLongPreference("lastStringTable", 0L).longValue();
        }
        // The stored language comes from Syrira.sLocale while the check above uses the
        // constructor's locale, so the next start compares against this value.
        mLoyalty.setLanguage(Syrira.sLocale.toString());

        // The event carries the locale and lastStringTable; the header below adds user, ids, app
        // token, package, SDK version, timezone, a fixed version string and a fresh UUID.
        JSONObject startEvent = xnEventBuilder.buildStartEvent(mLocale.toString(), lastStringTable);

        // This header carries the syrira_id stored before this start. The response may replace
        // it.
        JSONObject requestHeader = xnEventBuilder.buildMessageHeader(Syrira.sUserName,
               Syrira.sSessionHandler.getStringPreference("syrira_id"),
                Syrira.sSessionHandler.getStringPreference("app token"),
                Syrira.sPackageName,
                Syrira.sSdkVersion,
                Syrira.sTimezone,
                "2.4.3",
                SyriraUtils.getUUID());

        Syrira.getNetworkRequest()
                .endpoint("start")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(xnEventBuilder.appendHeaderToMessage(requestHeader, startEvent))
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onErrorResponse(NetworkResponse networkResponse) {
                        // On error the old syrira id and events are dropped if a user change is
                        // pending, then loyalty and analytics are switched off and both listeners
                        // learn of the failure.
                        Logger.d("/start: Error :" + networkResponse.toString());
                        deleteEventsAfterChangeUsername();
                        mLoyalty.setLoyaltyEnabled(false);
                        mLoyalty.setAnalyticsEnabled(false);
                        if (mLoyaltyListener != null) {
                            mLoyaltyListener.onLoyaltyStatusChanged(false);
                        }

                        if (mStartListener!=null){
                            mStartListener.onStartSessionError();
                        }


                    }

                    @Override
                    public void onSuccessResponse(NetworkResponse networkResponse) {
                        // An empty "{}" body skips all handling, including
                        // deleteEventsAfterChangeUsername, so a pending user change stays set for
                        // the next start; the start listener is still told the session started.
                        if (!"{}".equals(networkResponse.getResponse())){
                            Logger.d("/start: ** OK **");

                            deleteEventsAfterChangeUsername();

                            try {
                                // A missing "syriraId" throws, which skips the rest of the
                                // handling, including trackFirstRun and forceTrackOpen. The
                                // listener is still told the session started.
                                JSONObject startAnswerObject = new JSONObject(networkResponse.getResponse());
                                Syrira.sSessionHandler.saveStringPreference("syrira_id", startAnswerObject
                                        .getString("syriraId"));

                                // Dump stored events on the first successful start.
                                if(!Syrira.sInitialized){
                                    // sInitialized is set right after, so later starts skip the
                                    // dump while it stays true.
                                    Syrira.getInstance().dumpEvents();
                                    Syrira.sInitialized = true;
                                }

                                if (startAnswerObject.has("_id"))
                                    mLoyalty.setInstallationId(startAnswerObject.getString("_id"));

                                // The loyalty listener is told only after loyaltyResponse
                                // completes; if that throws, it is not notified.
                                if (startAnswerObject.has("loyalty")) {
                                    loyaltyResponse(startAnswerObject.getJSONObject("loyalty"));
                                    if (mLoyaltyListener != null)
                                        mLoyaltyListener.onLoyaltyStatusChanged(mLoyalty.isLoyaltyEnabled());
                                }

                                if (startAnswerObject.has("notifications")) {
                                    mLoyalty.setNotificationJson(startAnswerObject.getJSONObject("notifications"));
                                    // The listener receives the notification total Loyalty holds
                                    // after the new JSON is applied.
                                    if (mNotificationListener != null)
                                        mNotificationListener.onNotificationsChanged(mLoyalty.getNotifications().getTotal());
                                }

                                // The general "control" flag and the pricing "control" flag below
                                // are stored as separate preferences.
                                if (startAnswerObject.has("control"))
                                    Syrira.sSessionHandler.saveBooleanPreference("control_group", startAnswerObject.getBoolean("control"));

                                // A "pricing" object without "enabled" throws and skips the
                                // tracking calls below; when enabled, the pricing request is fired
                                // before trackFirstRun and its answer arrives later through
                                // PricingApiClient.
                                if (startAnswerObject.has("pricing")) {
                                    if (startAnswerObject.getJSONObject("pricing").getBoolean("enabled"))
                                        mPricingApiClient.makePricingRequest(Syrira.sTimezone);
                                    if (startAnswerObject.getJSONObject("pricing").has("control"))
                                        Syrira.sSessionHandler.saveBooleanPreference("pricing_control_group", startAnswerObject.getJSONObject("pricing").getBoolean("control"));
                                    }

                                // Reached only when every step above succeeded without a JSON
                                // error.
                                Syrira.getInstance().trackFirstRun();
                                Syrira.getInstance().forceTrackOpen();

                            } catch (JSONException e) {
                                // A JSON failure is only printed; state saved before it, such as
                                // the new syrira id, remains.
                                e.printStackTrace();
                            }
                        } else {
                            Logger.d("syriraSDK", "empty response: clear sku map values");
                        }

                        if (mStartListener!=null){
                            mStartListener.onSessionStarted();
                        }
                    }
                })
                .fireRequest();
    }

    /**
     * Set to true before requestStart so that the next error or non-empty answer removes the old
     * syrira_id and deletes stored events.
     */
    public void setChangedUserName(boolean changedUserName) {
        isUserNameChanged = changedUserName;
    }

    public void setStartListener(StartListener startListener) {
        this.mStartListener = startListener;
    }

    public void setLoyaltyListener(LoyaltyListener loyaltyListener) {
        this.mLoyaltyListener = loyaltyListener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.mNotificationListener = notificationListener;
    }
}
