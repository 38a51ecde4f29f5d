package com.drateno.anti.utils;

import com.drateno.sdk.kit.MD5EncodeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /** The day key (yyyy-MM-dd) of play-time rows, receipts and signatures. */
    public static String getDateString(Date date) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps ASCII
        // digits, and the day follows the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static boolean isNumeric(String str) {
        // An optional minus then digits only: "" and "+5" fail; length is not limited, so a match
        // may not fit an int.
        return str != null && str.matches("-?\\d+");
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
    public static String md5Encode32(String str) {
        return MD5EncodeUtil.MD5Encode(str);
    }
}
