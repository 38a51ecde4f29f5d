/*
 * Whole-day arithmetic on dates and epoch milliseconds, using the device's default time zone.
 */
package com.drateno.anti.utils;

import com.drateno.sdk.kit.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    /**
     * Both strings are parsed as yyyy-MM-dd in the default zone, and the millisecond gap is
     * divided by a 24-hour day, truncating. Consecutive days give 1 and reversed arguments give a
     * negative count. A parse failure returns -1.
     */
    public static int countBetweenDate (String oldTime, String nowTime) {
        final String dateFormat = "yyyy-MM-dd";
        int day = -1;
        SimpleDateFormat dateSimpleFormat = new SimpleDateFormat(dateFormat);
        try{
            Date oldDate = dateSimpleFormat.parse(oldTime);
            Date nowDate = dateSimpleFormat.parse(nowTime);

            long diff = (nowDate.getTime() - oldDate.getTime());
            day = (int) (diff / (MILLIS_IN_DAY)); // 粗略计算
        }catch(Exception e){
            YLog.e("[Yodo1AntiAddiction] ", e);
        }
        return day;
    }

    public static boolean isSameDay(long a, long b){
        long diff = a - b;
        // Both tests must hold. For example, 23:00 and 01:00 the next morning are only two hours
        // apart, but their local day numbers differ, so the result is false.
        boolean result = diff < MILLIS_IN_DAY && diff > - MILLIS_IN_DAY && toDay(a) == toDay(b);
        return result;
    }

    /**
     * Adds the zone offset in effect at that instant, so day numbers change at local midnight
     * rather than UTC midnight.
     */
    private static long toDay(long timeMillis){
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / MILLIS_IN_DAY;
    }
}
