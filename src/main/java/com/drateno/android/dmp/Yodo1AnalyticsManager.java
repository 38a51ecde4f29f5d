/*
 * Fans analytics calls out to every analytics adapter held by the adapter factory, so game code
 * reports events, accounts, payments and lifecycle steps through one singleton. Most methods walk
 * Yodo1AnalyticsBuilder.DMPType.values(), look up the adapter registered under each constant's
 * name, and forward the call to each one found. The activity lifecycle methods instead walk the
 * factory's map directly. A static application context, set by onCreateApplication,
 * initWithAnalytics or initOnlineConfig, is handed to adapters by several calls, so one of those
 * should run first. Payment calls share a static map of pending orders: onChargeRequest stores an
 * order by id, and onChargeSuccess or onChargeFail reports it and removes it.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AnalyticsManager {
    /**
     * Public and created lazily by getInstance, so code that reads this field directly sees null
     * until getInstance has run once.
     */
    public static Yodo1AnalyticsManager instance;
    /**
     * Application context shared by all calls. It stays null until one of the three setup methods
     * runs; until then event, setPrivacy, getOnlineConfigParams and validateInAppPurchase hand
     * null to the adapters.
     */
    private static Context context;
    /**
     * Orders from onChargeRequest, keyed by orderId, waiting for onChargeSuccess or onChargeFail;
     * being static, the map is shared by every instance.
     */
    private static Map<String, Yodo1DMPPay> map_payinfo = new HashMap<String, Yodo1DMPPay>();

    /**
     * DMP adapter
     */
    private Map<String, AdapterAnalyzeBase> _AnalyzeAdapters = new HashMap<String, AdapterAnalyzeBase>();

    /**
     * Get task statistical management object
     */
    public static Yodo1AnalyticsManager getInstance() {
        // The object is created on the first call, and each later call returns that same object.
        if (null == instance) {
            /**
             * The task management object does not exist, create and return
             */
            instance = new Yodo1AnalyticsManager();
        }
        return instance;
    }

    /**
     * Called from the application's onCreate; stores the application context and forwards to every adapter.
     */
    public void onCreateApplication(Application app) {
        // Stored before the adapters run, so getContext() returns it from this point on.
        context = app.getApplicationContext();
        // Adapters are visited in DMPType declaration order. A DMPType with no registered adapter
        // is skipped, and an adapter stored under a key that matches no DMPType name is never
        // reached by this loop.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onCreateApplication(app);
            }
        }
    }

    /**
     * The application context stored by onCreateApplication or an init method, or null before.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Stores the application context, then calls init on each registered adapter in DMPType order.
     */
    public void initWithAnalytics(Context context) {
        // The class name is needed because the parameter shadows the static field; keeping the
        // application context means a passed Activity is not held here.
        Yodo1AnalyticsManager.context = context.getApplicationContext();
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                // Adapters receive the context exactly as passed, not the application context
                // stored above.
                adapter.init(context);
            }
        }
    }

    /**
     * Sets the shared context like initWithAnalytics, but calls initOnlineConfig only on the
     * adapter registered under UMeng, and does nothing more when none is registered.
     */
    public void initOnlineConfig(Context context) {
        Yodo1AnalyticsManager.context = context.getApplicationContext();
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter != null) {
            adapter.initOnlineConfig(context);
        }
    }

    /**
     * Copies each element of the array as a string. Any exception thrown while reading, including
     * the one from a null array, ends the copy silently, so the result holds only the elements
     * read before the failure; for a null array it is empty.
     */
    public static ArrayList<String> getList(JSONArray jsonArray) {
        ArrayList<String> urls = new ArrayList<String>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.getString(i);
                urls.add(url);
            }

        } catch (Exception e) {
        }

        // The collected list is logged at error level whether or not reading failed.
        YLog.e("list========" + urls.toString());
        return urls;
    }

    /**
     * Task statistics network core means statistics event, for example: recording game upgrades when upgrading.
     *
     * @param eventName Event name to be counted (category)
     * @param data      Data to be counted (the description of the event)
     */
    public void event(String eventName, Map<String, Object> data) {
        // Values are flattened to strings: null becomes the empty string and anything else its
        // toString(). So {"level": 5, "mode": null} is sent as {"level": "5", "mode": ""}. A null
        // data map still sends the event, with an empty map.
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                values.put(entry.getKey(), value);
            }
        }
        // Each adapter receives the same values map instance, so any change one adapter makes to
        // it is seen by the adapters after it.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                // Uses the shared context, which is null if no setup method has run.
                adapter.onEvent(context, eventName, values);
            }
        }
    }

    /**
     * Same string conversion as event(String, Map), but the result is forwarded to each adapter's
     * onEventAppsflyer.
     */
    public void eventAppsflyer(String eventName, Map<String, Object> data) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                values.put(entry.getKey(), value);
            }
        }
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onEventAppsflyer(context, eventName, values);
            }
        }
    }

    /**
     * Same conversion and dispatch, sent through each adapter's onEventSwrve.
     */
    public void eventSwrve(String eventName, Map<String, Object> data) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                values.put(entry.getKey(), value);
            }
        }
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onEventSwrve(context, eventName, values);
            }
        }
    }

    /**
     * Numeric-id variant: the values are converted as in event(String, Map) and passed with
     * eventID to each adapter's onEvent.
     */
    public void event(int eventID, Map<String, Object> data) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                values.put(entry.getKey(), value);
            }
        }
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onEvent(context, eventID, values);
            }
        }
    }

    /**
     * Converts the values the way the event methods do and passes them to onUserUpdateSwrve, which
     * takes no context.
     */
    public void userUpdateSwrve(Map<String, Object> data) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                values.put(entry.getKey(), value);
            }
        }
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onUserUpdateSwrve(values);
            }
        }
    }

    /**
     * The function for obtain online parameters is invoked (only Umeng's online parameter are supported)
     *
     * @param key      Key of the online parameter
     * @return Returns the parameter value corresponding to the key
     */
    public String getOnlineConfigParams(String key) {
        // Null is returned when no adapter is registered under UMeng, so callers must handle null.
        // Otherwise the adapter's answer, read with the shared context, is returned as is.
        String params = null;
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter != null) {
            params = adapter.getConfigParam(context, key);
        }
        return params;
    }

    /**
     * Forwards onCreate to every adapter and logs each adapter's SDK version.
     *
     * @see AdapterAnalyzeBase
     */
    public void onCreate(Activity activity) {
        // Unlike the DMPType loops, this walks the factory's map itself, so every registered
        // adapter gets the call whatever its key, in the map's own iteration order.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onCreate(activity);
                // After onCreate, the adapter's code and SDK version are logged, with a separate
                // message when the version is null or empty.
                String code = entry.getValue().getAnalyzeCode();
                String sdkversion = entry.getValue().getSDKVesion();
                if (TextUtils.isEmpty(sdkversion)) {
                    YLog.e("统计SDK[" + code + "]暂未设置版本号");
                } else {
                    YLog.e("统计SDK[" + code + "]版本号为: " + sdkversion);
                }
            }
        }
    }

    /**
     * Forwards onResume to every adapter in the factory map, skipping null entries.
     */
    public void onResume(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onResume(activity);
            }
        }
    }

    /**
     * Forwards onPause the same way, to every non-null entry in the factory map.
     */
    public void onPause(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onPause(activity);
            }
        }
    }

    /**
     * Forwards to each adapter's onDestroy; this method is spelled differently, so callers must
     * use onDestory.
     */
    public void onDestory(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onDestroy(activity);
            }
        }
    }

    /**
     * Task begin.
     */
    public void missionBegin(String mission) {
        // Forwards the mission name unchanged, with no check for null or empty names.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.missionBegin(mission);
            }
        }
    }

    /**
     * Task finished.
     */
    public void missionCompleted(String mission) {
        // Forwards completion of the named mission to each adapter in DMPType order.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.missionCompleted(mission);
            }
        }
    }

    /**
     * Task failed.
     */
    public void missionFailed(String mission,String cause) {
        // Forwards the mission name together with the failure cause, both unchanged.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.missionFailed(mission, cause);
            }
        }
    }

    /**
     * Set user data in statistics
     */
    public void setAccount(JSONObject account) {
        // Missing fields take the org.json defaults: optString gives the empty string and optInt
        // gives 0, so an account without "age" reports age 0. The JSONObject itself must not be
        // null, since optString is called on it directly.
        Yodo1DMPAccount user = new Yodo1DMPAccount();
        user.setAccountId(account.optString("accountId"));
        user.setAccountName(account.optString("accountName"));
        user.setAccountType(account.optString("from"));
        user.setAge(account.optInt("age"));
        user.setGameServer(account.optString("gameServerId"));
        // The gender number, 0 when absent, is mapped through Gender.getEntry.
        user.setGender(Yodo1DMPAccount.Gender.getEntry(account.optInt("gender")));
        user.setLevel(account.optInt("level"));
        // An empty accountId rejects the whole call: nothing is stored and no adapter is told.
        if (user == null || TextUtils.isEmpty(user.getAccountId())) {
            YLog.e("Yodo1AnalyticsManager setAccount error >>>> 失败，传入了一个空的Yodo1DMPAccount或者accountId为空！");
            return;
        }
        // A copy is kept in the user field, while the adapters below receive the object built
        // here.
        this.user = user.copyAccount();
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setAccount(user);
            }
        }
    }

    /**
     * User login
     */
    public void login(JSONObject account) {
        // Builds the account exactly as setAccount does, including the empty accountId check and
        // its log message, but forwards it through login.
        Yodo1DMPAccount user = new Yodo1DMPAccount();
        user.setAccountId(account.optString("accountId"));
        user.setAccountName(account.optString("accountName"));
        user.setAccountType(account.optString("from"));
        user.setAge(account.optInt("age"));
        user.setGameServer(account.optString("gameServerId"));
        user.setGender(Yodo1DMPAccount.Gender.getEntry(account.optInt("gender")));
        user.setLevel(account.optInt("level"));
        if (user == null || TextUtils.isEmpty(user.getAccountId())) {
            YLog.e("Yodo1AnalyticsManager setAccount error >>>> 失败，传入了一个空的Yodo1DMPAccount或者accountId为空！");
            return;
        }
        this.user = user.copyAccount();
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.login(user);
            }
        }
    }

    /**
     * User logout
     */
    public void logout() {
        // Logout carries no data and leaves the user field as it was.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.logout();
            }
        }
    }

    /**
     * Last account accepted by setAccount or login, kept as a copy; it stays set after logout.
     */
    private Yodo1DMPAccount user;

    /**
     * Refresh the user level
     *
     * @param level
     */
    public void setPlayerLevel(int level) {
        // The level is passed through as given; the stored user copy is not updated.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setPlayerLevel(level);
            }
        }
    }

    /**
     * Record payment
     */
    public void onChargeRequest(JSONObject order) {

        // Missing fields take the org.json defaults: 0 for payChannel, NaN for coin and
        // productPrice, and the empty string for currencyType, orderId and productName.
        Yodo1DMPPay pay = new Yodo1DMPPay();
        pay.setPayChannel(order.optInt("payChannel"));
        pay.setCoin(order.optDouble("coin"));
        pay.setCurrencyType(order.optString("currencyType"));
        pay.setOrderId(order.optString("orderId"));
        pay.setProductName(order.optString("productName"));
        pay.setProductPrice(order.optDouble("productPrice"));

        // Orders without an id are dropped, because the id is the key that later success or
        // failure calls look up.
        if (pay == null || TextUtils.isEmpty(pay.getOrderId())) {
            YLog.e("Yodo1AnalyticsManager onChargeRequest error >>>>> 传入了空的Yodo1DMPPay或者该变量未经初始化!");
            return;
        }
        // Recreates the map if it was ever set to null, so the put below cannot fail.
        if (map_payinfo == null) {
            map_payinfo = new HashMap<String, Yodo1DMPPay>();
        }
        // Bounds the pending orders. The map is emptied only once it holds more than 100 entries,
        // so it peaks at 101. With 101 pending, the next request clears them all and leaves only
        // the new one; a later success or failure for a cleared id is then logged and ignored.
        if (map_payinfo.size() > 100) {
            map_payinfo.clear();
        }
        // A repeated orderId replaces the earlier order stored under it.
        map_payinfo.put(pay.getOrderId(), pay);
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onChargeRequest(pay);
            }
        }
    }

    /**
     * Successful charges in the game
     */
    public void onChargeSuccess(String orderID) {
        // The id must come from an earlier onChargeRequest that has not yet been settled or
        // cleared; otherwise an error is logged and no adapter is called.
        if (map_payinfo == null || map_payinfo.get(orderID) == null) {
            YLog.e("Yodo1AnalyticsManager onChargeSuccess error >>>> 错误, 没有找到下单数据, 请先调用onChargeRequest ...");
            return;
        }
        Yodo1DMPPay pay = map_payinfo.get(orderID);
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onChargeSuccess(pay);
            }
        }
        // Removed only after every adapter has been told, so each order is reported as settled at
        // most once; a second call for the same id fails the check above.
        map_payinfo.remove(orderID);
    }

    /**
     * Failure recharge in the game
     */
    public void onChargeFail(String orderID) {
        // Same lookup rule as onChargeSuccess, so an order already reported as succeeded cannot
        // also be reported as failed.
        if (map_payinfo == null || map_payinfo.get(orderID) == null) {
            YLog.e("Yodo1AnalyticsManager onChargeFail error >>>> 错误, 没有找到下单数据, 请先调用onChargeRequest ...");
            return;
        }
        Yodo1DMPPay pay = map_payinfo.get(orderID);
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onChargeFail(pay);
            }
        }
        // Removal settles the order, as in onChargeSuccess.
        map_payinfo.remove(orderID);
    }

    /**
     * Game currency rewards
     *
     * @param coinAmount amount of currency rewarded
     * @param source     reward trigger
     */
    public void onReward(double coinAmount, int source, String item) {
        // Amount, source and item are forwarded unchanged to each adapter in DMPType order.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onReward(coinAmount, source, item);
            }
        }
    }

    /**
     * Game item purchase
     *
     * @param item
     * @param itemNumber
     * @param priceInCoins
     */
    public void onPurchanse(String item, int itemNumber, double priceInCoins) {
        // Forwards the item, count and coin price to each adapter's onPurchanse, with no checks on
        // the values.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onPurchanse(item, itemNumber, priceInCoins);
            }
        }
    }

    /**
     * Item consumption in game
     */
    public void onUse(String item, int itemNumber, double priceInCoins) {
        // Forwards item use to each adapter's onUse, with the same arguments as onPurchanse.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onUse(item, itemNumber, priceInCoins);
            }
        }
    }

    /**
     * Role will be reported to create
     */
    public void createRole(String roleName) {
        // Forwards the role name unchanged to each adapter.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.createRole(roleName);
            }
        }
    }

    /**
     * Reports a tracked event
     */
    public void onTrack(Context ctx, String patterns) {
        // Passes the caller's context, not the stored one.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onTrack(ctx, patterns);
            }
        }
    }

    /**
     * Saves a property for a tracked event
     */
    public void saveTrack(String eventName, String propertyName, Object propertyValue) {
        // Forwards the event name, property name and property value unchanged; how the value's
        // type is handled is left to each adapter.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.saveTrack(eventName, propertyName, propertyValue);
            }
        }
    }

    /**
     * Submit statistics
     */
    public void submitTrack(Context context, String metric) {
        // The context parameter shadows the static field, so adapters get the caller's context
        // here.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.submitTrack(context, metric);
            }
        }
    }

    /**
     * Registration records
     */
    public void onRegisterSuperProperty(Context context, String patterns, Object msg) {
        // Uses the caller's context, like the other super property calls.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onRegisterSuperProperty(context, patterns, msg);
            }
        }
    }

    /**
     * Log off records
     */
    public void onUnregisterSuperProperty(Context context, String patterns) {
        // Forwards removal of one super property to every adapter, with the caller's context.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onUnregisterSuperProperty(context, patterns);
            }
        }
    }

    /**
     * Gets records
     */
    public String onGetSuperProperty(Context context, String patterns) {
        // Returns the first non-null answer in DMPType order, so later adapters are not asked once
        // one answers. Returns null when none answers or none is registered.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                String value = adapter.onGetSuperProperty(context, patterns);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Gets all records
     */
    public String onGetSuperPropertys(Context context) {
        // Same first-non-null rule as onGetSuperProperty, applied to the full set of properties.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                String value = adapter.onGetSuperPropertys(context);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Remove all recorded
     */
    public void onClearSuperProperties(Context context) {
        // Every adapter is asked to clear, unlike the getters, which stop at the first answer.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onClearSuperProperties(context);
            }
        }
    }

    /**
     * Forwards the value unchanged to setCustomDimension01 on each adapter.
     */
    public void setCustomDimension01(String name) {
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setCustomDimension01(name);
            }
        }
    }

    /**
     * Forwards the string, named level here, unchanged to setCustomDimension02 on each adapter.
     */
    public void setCustomDimension02(String level) {
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setCustomDimension02(level);
            }
        }

    }

    /**
     * Forwards the value unchanged to setCustomDimension03 on each adapter.
     */
    public void setCustomDimension03(String custom) {
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setCustomDimension03(custom);
            }
        }

    }

    /**
     * Hands the privacy settings to every adapter
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        // Sent with the stored context, which is null if no setup method has run yet.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.setPrivacy(privacy, context);
            }
        }
    }

    /**
     * Validate inAppPurchase
     */
    public void validateInAppPurchase(String publicKey, String signature,
                                             String purchaseData, String price,
                                             String currency,
                                             HashMap<String, String> additionalParams) {
        // Every adapter receives the key, signature, purchase data, price, currency and extra
        // parameters together with the stored context. Nothing is returned, so the outcome of each
        // check stays inside the adapters.
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(type.name());
            if (adapter != null) {
                adapter.onValidateInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParams);
            }
        }
    }
}
