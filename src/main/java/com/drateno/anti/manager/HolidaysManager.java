/*
 * Loads the set of holiday dates and classifies a date as a holiday or a weekday. init first
 * copies the bundled asset to disk if no file exists, then asks the server. A server answer that
 * parses replaces the set and is saved; otherwise the saved text is parsed instead. Only pull sets
 * holidays, and checkDateType throws until a pull has succeeded, so dates should be checked only
 * after init has answered 200 or -100.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The list of statutory holidays ({"holidays":["yyyy-MM-dd",...]}, the "data" of
 * /config/holidays and the file anti_holidays.json). Like RulesManager it prefers the server and
 * falls back to the copy on disk, which starts as the bundled asset.
 */
public class HolidaysManager {
    private static final String TAG = "[Yodo1AntiAddiction] [HolidaysManager] ";
    private static final String FILE_NAME = "anti_holidays.json";
    private static HolidaysManager instance;

    /**
     * Day keys in yyyy-MM-dd form, the form StringUtils.getDateString produces; null until a pull
     * succeeds.
     */
    private Set<String> holidays;

    public static HolidaysManager getInstance() {
        if (instance == null) {
            instance = new HolidaysManager();
        }
        return instance;
    }

    /** Answers 200 with the server's list, -100 with the cached one, -1 when there is none. */
    public void init(final Context context, final AntiNetCallback callback) {
        // The asset is copied only when no file exists, so a list saved from an earlier server
        // answer is kept.
        if (!FileDataUtils.exists(context, FILE_NAME)) {
            FileDataUtils.write(context, FILE_NAME, AssetsFileUtils.readFile(context, FILE_NAME));
        }
        Yodo1AntiAddictionNets.getInstance().queryHolidayList(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        // The data is parsed before it is saved, so a malformed server answer
                        // never overwrites the file on disk.
                        if (data != null && pull(data.toString())) {
                            FileDataUtils.write(context, FILE_NAME, data.toString());
                            callback.onResult(200, "");
                            return;
                        }
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                    }
                }
                YLog.w(TAG + "request holidays failed, code = " + code + ", used local cache");
                String cache = FileDataUtils.read(context, FILE_NAME);
                // An empty or unparsable file gives -1 and leaves holidays as it was, which is
                // null on a first run.
                callback.onResult(!TextUtils.isEmpty(cache) && pull(cache) ? -100 : -1, "");
            }
        });
    }

    private boolean pull(String text) {
        try {
            // Null characters are stripped before parsing; a missing "holidays" key throws, and
            // the catch turns that into false.
            JSONArray list = new JSONObject(text.replace("\0", "").trim()).getJSONArray("holidays");
            Set<String> days = new HashSet<>();
            for (int i = 0; i < list.length(); i++) {
                days.add(list.getString(i));
            }
            // The new set is assigned only once it is complete, so an error part way through keeps
            // the previous list whole.
            holidays = days;
            return true;
        } catch (Exception e) {
            YLog.e(TAG, e);
            return false;
        }
    }

    public DateType checkDateType(Date date) throws MissingHolidaysListException {
        if (holidays == null) {
            throw new MissingHolidaysListException("Class : '" + getClass().getName() + "' holidays list miss, because is load error");
        }
        // Matching is by exact string, so any date not listed, weekends included, counts as
        // Weekdays.
        return holidays.contains(StringUtils.getDateString(date)) ? DateType.Holidays : DateType.Weekdays;
    }
}
