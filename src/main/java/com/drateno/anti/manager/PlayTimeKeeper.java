/*
 * Counts a player's seconds in two parts: seconds the server has accepted (timeReported) and
 * seconds still waiting (timeAwait). The record is kept in the database through
 * PlayTimeSQLFunction, keyed by account, app key, publish code, player type and day. For players
 * who are not guests, checkDay saves the old day's record and loads a fresh one when the date
 * changes; a guest keeps its starting day. saveCache stores the record and starts a report, and a
 * successful report moves the sent seconds from waiting to reported. Network callbacks take the
 * keeper's lock before they touch the counts.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.PlayTimeSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

import java.util.Date;

/**
 * Counts the player's play time in seconds: one row per day for formal players, one running row
 * for a guest. Counted seconds wait in playTimeAwait until the server accepts them.
 */
public class PlayTimeKeeper {
    private static final String TAG = "[Yodo1AntiAddiction] [PlayTimeKeeper] ";

    private String accountId;
    private String appKey;
    private String publishCode;
    private AntiUserData.PlayerType playerType;

    private Date day;
    private PlayedTimeRecord record;
    /**
     * Whether this day's row already exists; store uses it to choose between update and create.
     */
    private boolean stored;
    private boolean alive;
    /**
     * True while a report is in flight, so overlapping saveCache calls cannot send the same
     * waiting seconds twice.
     */
    private boolean reporting;

    private PlayTimeKeeper() {
    }

    public static PlayTimeKeeper create(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, int certificationStatus) {
        PlayTimeKeeper keeper = new PlayTimeKeeper();
        keeper.accountId = accountId;
        keeper.appKey = appKey;
        keeper.publishCode = publishCode;
        keeper.playerType = playerType;
        keeper.load();
        keeper.alive = true;
        return keeper;
    }

    private void load() {
        day = TimeClock.getNowDate();
        record = PlayTimeSQLFunction.queryPlayedTime(accountId, appKey, publishCode, playerType, day);
        stored = record != null;
        if (!stored) {
            record = new PlayedTimeRecord();
        }
    }

    /** A formal player's count starts again on a new day. */
    private void checkDay() {
        if (playerType != AntiUserData.PlayerType.Guest
                && !StringUtils.getDateString(TimeClock.getNowDate()).equals(StringUtils.getDateString(day))) {
            // The old record is stored under the old day before load replaces day and record, so
            // seconds counted before midnight stay on that day's row.
            store();
            load();
        }
    }

    public synchronized void addPlayedTime(int seconds) {
        checkDay();
        record.getTimeAwait().addAndGet(seconds);
    }

    public synchronized int getPlayedTime() {
        checkDay();
        // For example, 1200 seconds reported and 45 waiting give 1245.
        return record.getTimeReported().get() + record.getTimeAwait().get();
    }

    public synchronized void destory() {
        store();
        alive = false;
    }

    public synchronized boolean isAlive() {
        return alive;
    }

    public synchronized void saveCache() {
        store();
        report();
    }

    private void store() {
        if (stored) {
            PlayTimeSQLFunction.updatePlayedtime(accountId, appKey, publishCode, playerType, day, record);
        } else {
            // If the create fails, stored stays false and the next store tries to create the row
            // again.
            stored = PlayTimeSQLFunction.createPlayedTime(accountId, appKey, publishCode, playerType, day, record);
        }
    }

    /** Takes the server's count of today when it is ahead, then reports what waits. */
    public void verifyPlayedTimeToServer() {
        // The record is captured here so that, if the day changes before the answer comes, the
        // server's count is not applied to the new day's record.
        final PlayedTimeRecord current = record;
        Yodo1AntiAddictionNets.getInstance().requestPlayedTime(playerType, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        int served = new JSONObject(response).getJSONObject("data").optInt("playingTime");
                        synchronized (PlayTimeKeeper.this) {
                            // The server's count is taken only when it is higher. For example, 600
                            // reported locally and 900 from the server sets reported to 900;
                            // waiting seconds are left alone.
                            if (current == record && served > current.getTimeReported().get()) {
                                current.setTimeReportedValue(served);
                                store();
                            }
                        }
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                    }
                }
                // saveCache runs for every answer, success or not, so waiting seconds are still
                // reported when the check fails.
                saveCache();
            }
        });
    }

    private void report() {
        // The amount is fixed before the request. If 30 seconds are sent and 5 more arrive
        // meanwhile, success adds 30 to reported and leaves 35 - 30 = 5 waiting.
        final int await = record.getTimeAwait().get();
        // Nothing is sent after destory, while another report is pending, when nothing is waiting,
        // or before the user data has a yid.
        if (!alive || reporting || await <= 0 || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            return;
        }
        reporting = true;
        final PlayedTimeRecord current = record;
        Yodo1AntiAddictionNets.getInstance().reportPlayedTime(await, playerType, day, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                synchronized (PlayTimeKeeper.this) {
                    reporting = false;
                    YLog.d(TAG + "reportPlayedTime, code = " + code + ", seconds = " + await);
                    if (code == 200) {
                        current.getTimeReported().addAndGet(await);
                        current.getTimeAwait().addAndGet(-await);
                        if (current == record) {
                            store();
                        }
                    }
                }
            }
        });
    }
}
