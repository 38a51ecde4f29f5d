/*
 * Static helpers used across the SDK: view styling, app and device info, string resources,
 * permission checks, currency code validation and conversion between Java collections and org.json
 * types. The JSON part is mutually recursive: toJsonElement sends lists and arrays to
 * objectToJSONArray and maps to hashMapToJSONObject, both of which call toJsonElement on each
 * child. toMap and toList unwrap org.json trees back into plain maps and lists.
 */
package com.syrira.syriraSDK.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyriraUtils {

    public static void ViewWithRoundCorner(View view, int iColor, int iRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        float cornerRadius = iRadius;
        // Eight values, an x and a y radius for each of the four corners, so every corner gets the
        // same rounding of iRadius pixels.
        shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        shape.setColor(iColor);

        view.setBackground(shape);
    }

    public static int colorStringToInt(String string) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // missing '#'.
        return Color.parseColor(string);
    }


    public static String getAppVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Keyed by display country in sorted order, so locales sharing a country keep only the last
     * currency seen; locales for which Currency.getInstance throws, such as language-only ones,
     * are skipped.
     */
    private static Map<String, String> getAvailableCurrencies() {
        Locale[] locs = Locale.getAvailableLocales();
        Map<String, String> currencies = new TreeMap<String, String>();
        for (Locale loc : locs) {
            try {
                currencies.put(loc.getDisplayCountry(),
                        Currency.getInstance(loc).getCurrencyCode());
            } catch (Exception exc) {
                // Locale has no currency
            }
        }
        return currencies;

    }

    public static String getCarrier(Context context) {
        String result = null;
        TelephonyManager telephonyManager =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Operator codes are read as a three-digit prefix plus the rest: "310260" becomes
        // "310-260". The SIM operator wins over the network operator, and the operator name,
        // stripped of line breaks and commas, is the last resort; null when all three are empty.
        String carrier = telephonyManager.getSimOperator();
        String carrier2 = telephonyManager.getNetworkOperator();
        String carrier3 = telephonyManager.getNetworkOperatorName();
        if (!TextUtils.isEmpty(carrier)) {
            result = carrier.substring(0, 3) + "-" + carrier.substring(3);
        } else if (!TextUtils.isEmpty(carrier2)) {
            result = carrier2.substring(0, 3) + "-" + carrier2.substring(3);
        } else if (!TextUtils.isEmpty(carrier3)) {
            result = carrier3.replaceAll("\\r|\\n|\\,", "");
        }
        return result;
    }

    public static double getDeviceScreenSize(DisplayMetrics dm) {
        // Diagonal in inches from pixels over dpi on each axis: 1080 by 1920 pixels at 440 dpi
        // gives about 2.45 and 4.36 inches, so roughly 5.0.
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
    }

    private static int getResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    public static String getStringResourceByName(Context context, String aString, Object... args) {
        Object[] objects = args;
        // getIdentifier returns 0 when no string resource has that name, which is turned into an
        // empty string instead of a lookup failure.
        int resId = getResourceId(context, aString);
        if (resId == 0) {
            return "";
        } else {
            return context.getString(resId, objects);
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static JSONObject hashMapToJSONObject(Object object) {
        JSONObject jsonObject = new JSONObject();
        // The argument must be a Map with String keys; anything else throws ClassCastException,
        // which is not caught. A JSONException ends the loop and returns the entries added so far.
        Map<String, Object> hashMap = (Map) object;
        try {
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                Object value = toJsonElement(entry.getValue());
                jsonObject.put(entry.getKey(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static boolean isCurrencyCode(String aCurrencyCode) {
        if (TextUtils.isEmpty(aCurrencyCode)) {
        }
        boolean isCurrencyCode = false;
        // Linear scan over the currency map's values, rebuilt from the available locales on each
        // call; "EUR" is true when any kept locale uses it.
        Map<String, String> currencies = getAvailableCurrencies();
        for (String keys : currencies.keySet()) {
            if (currencies.get(keys).equals(aCurrencyCode)) {
                isCurrencyCode = true;
                break;
            }
        }
        return isCurrencyCode;
    }

    /**
     * Checks whether a certain permission is granted
     *
     * @param context    current context
     * @param permission permission to check
     * @return true if permission is granted
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            // We have permission
            return true;
        } else {
            // Permission not granted
            return false;
        }
    }

    public static JSONArray objectToJSONArray(Object object) {
        JSONArray jsonArray = new JSONArray();

        // The argument must be a List; each element goes through toJsonElement, so nested lists,
        // arrays and maps are converted recursively.
        List list = (List) object;
        for (int i = 0; i < list.size(); i++) {

            jsonArray.put(toJsonElement(list.get(i)));
        }

        return jsonArray;
    }

    public static JSONObject objectToJSONObject(Object object) {
        // JSONObject.NULL, and a JSONException while unwrapping, both yield an empty object.
        // Otherwise the object is unwrapped with toMap and rebuilt, so leaves become strings:
        // {"a":1,"b":true} turns into {"a":"1","b":"true"}.
        if(object != JSONObject.NULL) {
            try {
                return (JSONObject) toJsonElement(toMap((JSONObject) object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();

    }

    private static Object toJsonElement(Object value) {
        Object finalObject = null;
        if (value == null) {
            return finalObject;
        }
        // Existing JSON containers are passed through unchanged, so their contents are not
        // converted.
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        // Anything that is not a collection, array or map goes through String.valueOf, so numbers,
        // booleans and JSONObject.NULL come out as "1", "true" and "null"; a failed conversion
        // leaves null.
        try {
            if (value instanceof Collection) {
                finalObject = objectToJSONArray(new ArrayList<Object>((Collection<?>) value));
            } else if (value.getClass().isArray()) {
                // copy the array elements into a list, primitive arrays included
                List<Object> items = new ArrayList<Object>();
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
                finalObject = objectToJSONArray(items);
            } else if (value instanceof Map) {
                finalObject = hashMapToJSONObject(value);
            } else {
                //turn any other value, primitives included, into its string form.
                finalObject = String.valueOf(value);
            }
        } catch (Exception e) {
            //values that cannot be converted become null.
        }

        return finalObject;
    }

    /**
     * Recurses through toMap and itself, so nested arrays become Lists and nested objects become
     * Maps at every depth.
     */
    private static List<Object> toList(final JSONArray array) throws JSONException {
        final List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * HashMap keeps no key order; values other than JSONArray and JSONObject, JSONObject.NULL
     * included, are stored as they are.
     */
    private static Map<String, Object> toMap(final JSONObject object) throws JSONException {
        final Map<String, Object> map = new HashMap<String, Object>();
        final Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            final String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}
