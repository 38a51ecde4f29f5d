/*
 * Keeps a clock anchored to server time by storing a base epoch value and the elapsedRealtime at
 * which it was taken, then adding the elapsed delta on each read. create seeds the base from local
 * time and asks the server to correct it; correct can be called again later. All state is static
 * and shared.
 */
package com.drateno.anti.manager;

import android.os.SystemClock;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.Date;

import org.json.JSONObject;

/**
 * 同步服务器时间
 */
public class TimeClock {

    private static final String TAG = "[Yodo1AntiAddiction] [TimeClock]";
    /**
     * Base epoch milliseconds, taken from the server or from System.currentTimeMillis.
     */
    private static long serverTime;//server time
    /**
     * elapsedRealtime when serverTime was set; this counter is monotonic and unaffected by changes
     * to the device clock.
     */
    private static long booteTime;//boot time
    private static boolean usedServerTime;

    public static void create() {
        // Reset so isUsedServerTime reads false until a server time arrives.
        usedServerTime = false;
        // Uses local time only when no base exists yet, so a repeated create keeps the earlier
        // base.
        pull(0L);
        correct(new AntiNetCallback() {

            @Override
            public void onResult(int code, String callsback) {
                if (code == 200) {
                    YLog.d(TAG + ", create TimeClock with server, used serverTime");
                } else {
                    YLog.w(TAG + ", create TimeClock nohttp, used localTime");
                }
            }
        });
    }

    public static long getNowTime() {
        long sysTime = SystemClock.elapsedRealtime();
        // Example: base 1,000,000 taken at elapsed 5,000; at elapsed 65,000 this returns
        // 1,060,000.
        long times = sysTime - booteTime;
        long nowTime = serverTime + times;
        return nowTime;
    }

    public static Date getNowDate() {
        long nowTime = getNowTime();
        Date date = new Date(nowTime);
        return date;
    }

    public static boolean isUsedServerTime() {
        return usedServerTime;
    }

    public static void correct(final AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().queryServerTime(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        // A missing data object throws and ends in -1; a zero or absent
                        // currentTime keeps the existing base yet still reports 200.
                        long currentTime = dataJsonObj.optLong("currentTime");
                        pull(currentTime);
                        if (callback != null) {
                            callback.onResult(200, "");
                        }
                        return;
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                    }
                }
                // On a non-200 code or a parse failure the clock keeps running from its previous
                // base.
                if (callback != null) {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    private static void pull(long time) {
        // A non-positive time is the local fallback and never overrides a base that is already
        // set.
        if (time <= 0) {
            if (serverTime > 0) {
                return;
            }
            serverTime = System.currentTimeMillis();
        } else {
            serverTime = time;
            usedServerTime = true;
        }
        booteTime = SystemClock.elapsedRealtime();
    }

}
