package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every analytics plug-in. Only {@link #getAnalyzeCode()} is required; everything else is
 * a no-op a plug-in overrides where its SDK has the feature.
 * <p>
 * Plug-ins implement one of two lifecycle generations. The driver calls the older one
 * ({@link #onCreateApplication}, {@link #onCreate}, ...) plus the splash methods; the older
 * defaults here hand on to the newer ones ({@link #onApplicationCreate}, {@link #onActivityCreate},
 * ...), so each plug-in gets each event once, whichever generation it overrides.
 */
public abstract class AdapterAnalyzeBase {
    /**
     * Set only through setPrivacy and null until then, so a plug-in reading getPrivacy must allow
     * for null.
     */
    private Yodo1Privacy privacy;

    public abstract String getAnalyzeCode();

    /**
     * Null means the plug-in reports no version.
     */
    public String getSdkVersion() {
        return null;
    }

    /**
     * Delegates, so a plug-in that overrides getSdkVersion answers under both names.
     */
    public String getSDKVesion() {
        return getSdkVersion();
    }

    public String getAdapterVersion() {
        return null;
    }

    /**
     * The context is not kept here. A plug-in overriding this must call super, or getPrivacy stays
     * null.
     */
    public void setPrivacy(Yodo1Privacy privacy, Context context) {
        this.privacy = privacy;
    }

    public Yodo1Privacy getPrivacy() {
        return privacy;
    }

    // region older lifecycle generation: hands on to the newer one
    public void init(Context context) {
    }

    /**
     * Hands on to onApplicationCreate. An override here that skips super cuts that hand-on, so the
     * newer method is never reached.
     */
    public void onCreateApplication(Application application) {
        onApplicationCreate(application);
    }

    /**
     * Each Activity event below follows this pattern: the older method forwards to its newer
     * counterpart, once.
     */
    public void onCreate(Activity activity) {
        onActivityCreate(activity);
    }

    public void onStart(Activity activity) {
        onActivityStart(activity);
    }

    public void onResume(Activity activity) {
        onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        onActivityPause(activity);
    }

    public void onRestart(Activity activity) {
        onActivityRestart(activity);
    }

    public void onStop(Activity activity) {
        onActivityStop(activity);
    }

    public void onDestroy(Activity activity) {
        onActivityDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        onActivityNewIntent(activity, intent);
    }

    /**
     * This has no newer counterpart and is not forwarded.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void initOnlineConfig(Context context) {
    }

    public String getConfigParam(Context context, String key) {
        return null;
    }
    // endregion

    // region newer lifecycle generation
    public void onApplicationCreate(Application application) {
    }

    /**
     * Splash events have no older counterpart and are not forwarded anywhere.
     */
    public void onSplashOnCreate(Activity activity) {
    }

    public void onSplashRestart(Activity activity) {
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }
    // endregion

    // region events
    /** Custom events reach the plug-ins that only map ids to their own events (Adjust) too. */
    public void onEvent(Context context, String eventId, HashMap<String, Object> params) {
        // A plug-in overriding only onEventUA gets every string-id custom event through here.
        // Overriding onEvent without super stops that.
        onEventUA(context, eventId, params);
    }

    /**
     * The int-id form is not forwarded to any other method.
     */
    public void onEvent(Context context, int eventId, HashMap<String, Object> params) {
    }

    public void onEventAppsflyer(Context context, String eventId, HashMap<String, Object> params) {
    }

    public void onEventSwrve(Context context, String eventId, HashMap<String, Object> params) {
    }

    public void onEventUA(Context context, String eventId, HashMap<String, Object> params) {
    }

    public void onUserUpdateSwrve(HashMap<String, Object> params) {
    }
    // endregion

    // region payment
    public void onChargeRequest(Yodo1DMPPay pay) {
    }

    public void onChargeSuccess(Yodo1DMPPay pay) {
    }

    public void onChargeFail(Yodo1DMPPay pay) {
    }

    public void onChargeSuccess(ChannelPayInfo payInfo) {
    }

    public void onPurchase(Context context, ChannelPayInfo orderInfo, Map<String, String> params) {
    }

    public void onAdRevenue(Context context, String source, String currency, double value, String network,
                            String unitId, String placement, Map<String, String> params) {
    }

    public void onValidateInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                        String price, String currency, HashMap<String, String> params) {
    }
    // endregion

    // region player
    public void setAccount(Yodo1DMPAccount account) {
    }

    /** Hands the account on as a {@link User} (its id as Yid and player id). */
    public void login(Yodo1DMPAccount account) {
        // Both ids are the account id, so a null id passes on as null for both. A null account
        // throws here.
        User user = new User();
        user.setYid(account.getAccountId());
        user.setPlayerId(account.getAccountId());
        login(user);
    }

    public void login(User user) {
    }

    public void logout() {
    }

    public void setPlayerLevel(int level) {
    }

    public void onReward(double coinAmount, int source, String item) {
    }

    public void onPurchanse(String item, int itemNumber, double priceInCoins) {
    }

    public void onUse(String item, int itemNumber, double priceInCoins) {
    }

    public void createRole(String roleName) {
    }

    public void missionBegin(String mission) {
    }

    public void missionCompleted(String mission) {
    }

    public void missionFailed(String mission, String cause) {
    }
    // endregion

    // region tracks and super properties
    public void onTrack(Context context, String eventName) {
    }

    public void saveTrack(String eventName, String key, Object value) {
    }

    public void submitTrack(Context context, String eventName) {
    }

    public void onRegisterSuperProperty(Context context, String key, Object value) {
    }

    public void onUnregisterSuperProperty(Context context, String key) {
    }

    public String onGetSuperProperty(Context context, String key) {
        return null;
    }

    public String onGetSuperPropertys(Context context) {
        return null;
    }

    public void onClearSuperProperties(Context context) {
    }

    public void setCustomDimension01(String name) {
    }

    public void setCustomDimension02(String level) {
    }

    public void setCustomDimension03(String custom) {
    }
    // endregion
}
