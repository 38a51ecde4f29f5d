/*
 * Loads a text asset into one string. Because readLine strips line breaks and the lines are
 * appended with no separator, a file holding "a", a newline and "b" yields "ab". The whole content
 * is also written to the debug log.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetsFileUtils {

    private static final String TAG = "[Yodo1AntiAddiction] [AssetsFileUtils] ";

    public static String readFile(Context context, String file) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(file));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder result = new StringBuilder();
            while((line = bufferedReader.readLine()) != null) result.append(line);
            YLog.d(TAG + "loadAssets, file: " + file + ", result: " + result);
            return result.toString();
        } catch (Exception e) {
            String msg = e.getMessage();
            YLog.e(TAG, msg);
            // Any failure, such as a missing asset, is logged and turned into an empty string
            // rather than thrown.
            return "";
        }
    }
}
