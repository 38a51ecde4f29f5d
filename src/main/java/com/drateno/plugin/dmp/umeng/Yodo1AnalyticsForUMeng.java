/*
 * Forwards the DMP analytics adapter calls to UMeng's game agent and its dplus tracking API. init
 * starts UMGameAgent and sets result_init. Until then the game-agent calls (resume, pause, events,
 * levels, payments, account, rewards, item buy and use) are skipped, while the dplus track and
 * super-property calls run regardless. onCreateApplication stores the application context that
 * getSDKVesion reads, so it has to run first. saveTrack collects properties per event name in
 * track_map, and submitTrack sends them and then discards them.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {

    private static JSONObject jsonObject;
    private Context context;
    /**
     * Only init sets this, and nothing shown resets it. Every UMGameAgent call below checks it, so
     * events sent before init are dropped rather than queued.
     */
    private boolean result_init = false;

    /**
     * Maps each event name to its pending properties. saveTrack fills it and submitTrack drains
     * it. It is a plain HashMap with no synchronization.
     */
    private Map<String, Map<String, Object>> track_map;

    public Yodo1AnalyticsForUMeng() {
        track_map = new HashMap<>();
    }

    /**
     * Settings UMeng needs before its pre-init (UmengInitProvider): its log follows the shared
     * debug flag.
     */
    public static void umengInitConfig() {
        UMConfigure.setLogEnabled(YLog.isOnDebug());
    }

    @Override
    public String getSDKVesion() {
        // context is null until onCreateApplication has run.
        return AnalyticsConfig.getSDKVersion(context);
    }

    @Override
    public void init(Context context) {

        UMGameAgent.init(context);
        // The agent's debug mode is always off here, whatever the shared debug flag is;
        // umengInitConfig applies that flag only to logging.
        UMGameAgent.setDebugMode(false);

        result_init = true;
    }

    @Override
    public void onCreateApplication(Application application) {
        context = application.getApplicationContext();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        if (result_init) {
            UMGameAgent.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (result_init) {
            UMGameAgent.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (result_init) {
            // Every activity's onDestroy reports a process kill to UMeng once init has run.
            UMGameAgent.onKillProcess(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> paramMap) {
        YLog.i("Umeng  event  " + eventId);
        if (result_init) {
            // Each value is turned into a string, and a null value becomes "". For example,
            // {level=3, mode=null} is sent as {level="3", mode=""}. hashMap is never null, so a
            // null or empty paramMap ends in the attribute-free onEvent call.
            HashMap<String,String> hashMap =  new HashMap<>();
            if (paramMap!=null){
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    String value = "";
                    if (entry.getValue()!=null){
                        value = entry.getValue().toString();
                    }
                    hashMap.put(entry.getKey(),value );
                }
            }
            if (hashMap!=null &&  hashMap.size()>0){
                UMGameAgent.onEvent(context, eventId, hashMap);
            }else {
                UMGameAgent.onEvent(context, eventId);
            }

        }
    }


    @Override
    public String getAnalyzeCode() {
        return "UMeng";
    }

    @Override
    public void missionBegin(String map) {
        YLog.i("Umeng  missionBegin   " + map );
        if (result_init) {
            UMGameAgent.startLevel(map);
        }
    }

    @Override
    public void missionCompleted(String map) {
        YLog.i("Umeng  missionCompleted   " + map);
        if (result_init) {
            UMGameAgent.finishLevel(map);
        }
    }

    @Override
    public void missionFailed(String map, String cause) {

        // cause is not passed on, and unlike the other mission calls this one is not logged.
        if (result_init) {
            UMGameAgent.failLevel(map);
        }
    }



    @Override
    public void onChargeSuccess(Yodo1DMPPay payInfo) {
        if (result_init) {
            double price = payInfo.getProductPrice();
            double coin = payInfo.getCoin();
            int channel = 1;
            // Maps the DMP pay channel to the code sent to UMeng: 1 becomes 4, 2 stays 2, 4
            // becomes 5, and any other value becomes 1. For example, channel 3 is sent as 1.
            switch (payInfo.getPayChannel()){
                case 1:
                    channel =  4;
                    break;
                case 2:
                    channel =  2;
                    break;
                case 4:
                    channel =  5;
                    break;
                default:
                    channel =  1;
                    break;
            }
            // Negative price and coin are clamped to 0 before reporting, so a refund-like value of
            // -5.0 is sent as 0.
            if (price < 0){
                price =  0;
            }

            if (coin < 0){
                coin =  0;
            }
            UMGameAgent.pay( price,coin,channel);
        }

    }

    @Override
    public void setAccount(Yodo1DMPAccount account) {
        if (result_init) {
            String accountId    =   account.getAccountId();
            String accountType  =   account.getAccountType();
            int    level        =   account.getLevel();

            // A "REGISTERED" account signs in with its id alone. Any other type, including a null
            // one, is passed as the first argument along with the id.
            if ("REGISTERED".equals(accountType)) {
                UMGameAgent.onProfileSignIn(accountId);
            } else {
                UMGameAgent.onProfileSignIn(accountType, accountId);
            }


            // A level of -100 leaves the player level unchanged; any other value is forwarded
            // through setPlayerLevel.
            if (level != -100) {
                setPlayerLevel(level);
            }
        }
    }

    @Override
    public void logout() {
        if (result_init)
        {
            UMGameAgent.onProfileSignOff();
        }
    }

    @Override
    public void setPlayerLevel(int level) {
        if (result_init) {
            UMGameAgent.setPlayerLevel(level);
        }
    }

    @Override
    public void onReward(double number, int trigger, String reason) {
        if (result_init)
        {

            // A negative amount becomes 0. A trigger outside 1..10 becomes 1, so 0 or 11 are both
            // reported as 1.
            if (number<0) number = 0 ;
            if (trigger <1 || trigger > 10 ) trigger = 1;
            UMGameAgent.bonus(number, trigger);
        }
    }

    @Override
    public void onPurchanse(String item, int itemNumber, double priceInVirtualCurrency) {
        if (result_init) {
            // Negative counts and prices are clamped to 0, as in onUse below.
            if (itemNumber < 0 ){
                itemNumber =  0;
            }

            if (priceInVirtualCurrency < 0){
                priceInVirtualCurrency =  0;
            }

            UMGameAgent.buy(item, itemNumber, priceInVirtualCurrency);
        }

    }

    @Override
    public void onUse(String item, int itemNumber, double priceInVirtualCurrency) {
        if (result_init) {
            if (itemNumber < 0 ){
                itemNumber =  0;
            }
            if (priceInVirtualCurrency < 0){
                priceInVirtualCurrency =  0;
            }
            UMGameAgent.use(item, itemNumber, priceInVirtualCurrency);
        }
    }


    @Override
    public void onTrack(Context context, String eventName) {
        // This is not gated on result_init, like the other UMADplus calls here.
        UMADplus.track(context,eventName);
    }

    @Override
    public void saveTrack(String eventName, String key, Object object) {
        // The first key for an event creates its map. Saving an existing key again overwrites the
        // earlier value.
        Map<String, Object> keyMap = track_map.get(eventName);
        if (keyMap == null) {
            keyMap = new HashMap<>();
            track_map.put(eventName, keyMap);
        }
        keyMap.put(key, object);
    }

    @Override
    public void submitTrack(Context context, String eventName) {
        // The saved properties are copied into a fresh map, sent, and then the event's entry is
        // removed. A second submit with the same name then logs an error and sends nothing until
        // saveTrack is called again.
        Map<String, Object> keyMap = new HashMap<>();
        Map<String, Object> data = track_map.get(eventName);
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                keyMap.put(entry.getKey(), entry.getValue());
                YLog.i("Umeng, submitTrack, submit key : " + entry.getKey() + ", value : " + entry.getValue());
            }
            UMADplus.track(context, eventName, keyMap);
            track_map.remove(eventName);
        } else {
            YLog.e("Umeng, submitTrack error, event not find, eventName = " + eventName);
        }
    }


    @Override
    public void onRegisterSuperProperty(Context context, String key, Object property) {
        UMADplus.registerSuperProperty(context, key, property);
    }

    @Override
    public void onUnregisterSuperProperty(Context context, String key) {
        UMADplus.unregisterSuperProperty(context, key);
    }

    @Override
    public String onGetSuperProperty(Context context, String key) {
        Object object = UMADplus.getSuperProperty(context, key);
        YLog.i("Umeng, onGetSuperProperty, result = " + object);
        // A missing property returns null; any other value is returned through toString.
        return object != null ? object.toString() : null;
    }


    @Override
    public String onGetSuperPropertys(Context context) {
        String str = UMADplus.getSuperProperties(context);
        YLog.i("Umeng, onGetSuperProperty, result = " + str);
        return str;
    }


    @Override
    public void onClearSuperProperties(Context context) {
        UMADplus.clearSuperProperties(context);
    }
}
