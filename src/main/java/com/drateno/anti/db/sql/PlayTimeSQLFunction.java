/*
 * Keeps per-player play-time counters in the AntiUserPlayTime table. Each public method builds a
 * playerId by joining accountId, appkey and publish code with underscores, and a row is addressed
 * by that playerId plus the player type's value() stored as businessType. For Guest, the query,
 * update and delete statements ignore the date. Other types also match happenDate, the day string
 * from StringUtils.getDateString, which gives one row per day. Create and update clamp negative
 * counters to zero before writing, and the query parses the stored counters back only when they
 * are numeric.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlayTimeSQLFunction {
    public static final String TAG="[Yodo1AntiAddiction] [PlayTimeSQLFunction]";

    /**
     * Returns null when no playerId can be built or no row matches; otherwise it returns the first
     * matching row as a PlayedTimeRecord. The date argument is used only for non-Guest types.
     */
    public static PlayedTimeRecord queryPlayedTime(String accountId, String appkey, String publish, AntiUserData.PlayerType type, Date date){
        String playerId = getPlayerId(accountId, appkey, publish);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"queryPlayedTime error! playerId is null");
            return null;
        }
        String sql;
        String[] agrs;
        List<Map<String,Object>> list;

        if (type==AntiUserData.PlayerType.Guest){
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=?";
            agrs = new String[]{playerId,type.value()+""};
            list = AntiDatabaseManager.getInstance().querySQLite(sql,agrs);
        }else{
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            String happenTime = StringUtils.getDateString(date);
            agrs = new String[]{playerId,type.value()+"",happenTime};
            list = AntiDatabaseManager.getInstance().querySQLite(sql,agrs);
        }

        if(list!=null&&list.size()>0){
            if(list.size()>1){//出现多条数据，理论不可能，但是可能因为差错，出现多条
                YLog.e(TAG+"query localDB warning, playtime not-only, playerId = "+playerId);
            }
            Map<String,Object> map = list.get(0);
            String playTimeReported = (String) map.get("playTimeReported");
            String playTimeAwait = (String) map.get("playTimeAwait");
            String happenDate = (String) map.get("happenDate");
            PlayedTimeRecord playedTimeRecord = new PlayedTimeRecord();
            // A counter is set only when its text is numeric; otherwise the record keeps its own
            // default. For example, playTimeReported "120" with playTimeAwait empty gives reported
            // 120 and leaves await unset.
            if(StringUtils.isNumeric(playTimeReported)){
                playedTimeRecord.setTimeReportedValue(Integer.parseInt(playTimeReported));
            }
            if(StringUtils.isNumeric(playTimeAwait)){
                playedTimeRecord.setTimeAwaitValue(Integer.parseInt(playTimeAwait));
            }
            playedTimeRecord.setHappenDate(happenDate);
            return playedTimeRecord;
        }else{
            YLog.w(TAG+"query localDB warning, playedTime not-exist, playerId = "+playerId);
            return null;
        }

    }

    /**
     * No existence check is made here, so a second call with the same key adds another row. After
     * that, queryPlayedTime logs the duplicate and reads the first row. happenDate is written for
     * Guest as well, even though the Guest statements never match on it.
     */
    public static boolean createPlayedTime(String accountId, String appkey, String publish, AntiUserData.PlayerType type, Date date, PlayedTimeRecord record){
        String playerId = getPlayerId(accountId, appkey, publish);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"createPlayedTime error! playerId is null");
            return false;
        }
        String sql = "insert into AntiUserPlayTime(playerId,businessType,happenDate,playTimeReported,playTimeAwait) values (?,?,?,?,?)";
        // The record and both of its counters must be non-null. Each counter is read once, and
        // then any negative value is stored as 0; for example, -5 becomes 0 and 30 stays 30.
        int time_reported = record.getTimeReported().get();
        int time_await = record.getTimeAwait().get();
        time_reported = time_reported<0?0:time_reported;
        time_await = time_await<0?0:time_await;
        String happenTime = StringUtils.getDateString(date);
        // The counters are bound as strings, which matches how queryPlayedTime reads them back
        // with isNumeric and parseInt.
        Object[] agrs = new Object[]{playerId,type.value()+"",happenTime,""+time_reported,""+time_await};
        return AntiDatabaseManager.getInstance().updateSQLite(sql, agrs);
    }

    /**
     * Overwrites both counters of the row that matches the same key rules as the query, with the
     * same clamping to zero. Here the counters are bound as Integer objects rather than strings.
     */
    public static boolean updatePlayedtime(String accountId, String appkey, String publish, AntiUserData.PlayerType type, Date date, PlayedTimeRecord record){
        String playerId = getPlayerId(accountId, appkey, publish);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"createPlayedTime error! playerId is null");
            return false;
        }

        int time_reported = record.getTimeReported().get();
        int time_await = record.getTimeAwait().get();
        time_reported = time_reported<0?0:time_reported;
        time_await = time_await<0?0:time_await;

        String sql = null;
        Object[] args;
        // A Guest update touches every row for this playerId and businessType, whatever its
        // happenDate.
        if (type==AntiUserData.PlayerType.Guest){
            sql = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=?";
            args = new Object[]{time_reported,time_await,playerId,type.value()+""};
        }else{
            sql = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? " +
                    "and businessType=? and happenDate=?";
            String happenTime = StringUtils.getDateString(date);
            args = new Object[]{time_reported,time_await,playerId,type.value()+"",happenTime};
        }

        return AntiDatabaseManager.getInstance().updateSQLite(sql, args);
    }

    /**
     * Guest deletes remove all of the player's Guest rows on any day. Other types remove only the
     * row for the given day.
     */
    public static boolean removePlayedtime(String accountId, String appkey, String publish,
                                           AntiUserData.PlayerType type, Date day){
        String playerId = getPlayerId(accountId, appkey, publish);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"removePlayedtime error! playerId is null");
            return false;
        }

        String sql = null;
        Object[] args;
        if (type==AntiUserData.PlayerType.Guest){
            sql = "delete from AntiUserPlayTime where playerId=? and businessType=?";
            args = new Object[]{playerId,type.value()+""};
        }else{
            sql = "delete from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            String happenTime = StringUtils.getDateString(day);
            args = new Object[]{playerId,type.value()+"",happenTime};
        }

        return AntiDatabaseManager.getInstance().updateSQLite(sql, args);
    }

    /**
     * Returns "" only when all three parts are empty. If only some parts are empty, the parts are
     * still joined, and a null part becomes the text "null". For example, accountId "a1", appkey
     * null and publish "p" give "a1_null_p".
     */
    private static String getPlayerId(String accountId,String appkey,String publish){
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appkey) && TextUtils.isEmpty(publish)) {
            YLog.e(TAG+"getPlayerId failed, params error : accountId = " + accountId + ", appkey = " + appkey + ", publishCode = " + publish);
            return "";
        }
        String playerId = accountId + "_" + appkey + "_" + publish;
        return playerId;
    }

}
