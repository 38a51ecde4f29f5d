/*
 * Maps rows of the AntiCNUserBehaviour table to and from CNUserBehaviour objects through the
 * shared AntiDatabaseManager instance, with every value passed as a bound parameter. Rows are
 * looked up either by sessionId or by the uid and yid pair, and each column comes back as a String
 * that is copied into the entity through its setters. createCNUserBehavior first runs the
 * sessionId lookup and skips the insert when a row already exists, so repeating a create for the
 * same session adds no second row. Deletion also keys on sessionId, and no state is kept between
 * calls.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CNUserBehaviourSQLFunction {
    public static final String TAG="[Yodo1AntiAddiction] [CNUserBehaviorSQLFunction]";

    /**
     * Returns null without querying when the session is null or empty, and returns null when no
     * row matches. When several rows share the sessionId, only a warning is logged and the first
     * row in query order is used.
     */
    public static CNUserBehaviour queryCNUserBehavior(String session){
        if(TextUtils.isEmpty(session)){
            return null;
        }

        String sql = "select * from AntiCNUserBehaviour where sessionId=?";
        String[] args = {session};
        List<Map<String,Object>> list = AntiDatabaseManager.getInstance().querySQLite(sql,args);
        if(list.size()<=0){
            YLog.w(TAG+"query localDB, CNUserBehavior not-exist, session=" + session);
            return null;
        }
        if(list.size()>1){//出现多条数据，理论不可能，但是可能因为差错，出现多条
            YLog.w(TAG+"query localDB, CNUserBehavior not-only, session="+session);
        }
        Map<String,Object> map = list.get(0);
        // Each column is cast to String, so a row map holding any other type for these keys would
        // throw ClassCastException. The gameVersion column ends up in setGameVersion through the
        // local validAppVersion.
        String sessionId = (String) map.get("sessionId");
        String deviceId = (String) map.get("deviceId");
        String validAppVersion = (String) map.get("gameVersion");
        String sdkVersion = (String) map.get("sdkVersion");
        String happenTimestamp = (String) map.get("happenTimestamp");
        String playerType = (String) map.get("playerType");
        String uid = (String) map.get("uid");
        String yid = (String) map.get("yid");
        String behaviorType = (String) map.get("behaviorType");

        CNUserBehaviour cnUserBehaviour = new CNUserBehaviour();
        cnUserBehaviour.setSdkVersion(sdkVersion);
        cnUserBehaviour.setGameVersion(validAppVersion);
        cnUserBehaviour.setUid(uid);
        cnUserBehaviour.setYid(yid);
        cnUserBehaviour.setPlayerType(playerType);
        cnUserBehaviour.setSessionId(sessionId);
        cnUserBehaviour.setHappenTimestamp(happenTimestamp);
        cnUserBehaviour.setBehaviorType(behaviorType);
        cnUserBehaviour.setDeviceId(deviceId);
        return cnUserBehaviour;
    }

    /**
     * Builds one CNUserBehaviour per row matching both uid and yid, in query order. When nothing
     * matches it returns null rather than the empty list it started with, so callers must check
     * for null before iterating.
     */
    public static List<CNUserBehaviour> queryCNUserBehaviorList(String uid ,String yid){
        List<CNUserBehaviour> list = new ArrayList<>();
        String sql = "select * from AntiCNUserBehaviour where uid=? and yid=?";
        String[] args = {uid,yid};
        List<Map<String,Object>> data = AntiDatabaseManager.getInstance().querySQLite(sql,args);

        if(data.size()<=0){
            YLog.d(TAG+"query localDB, CNUserBehavior not-exist, uid=" + uid+", yid=" + yid);
            return null;
        }

        for (int i = 0; i < data.size(); i++) {
            Map<String,Object> map =data.get(i);
            String sessionId = (String) map.get("sessionId");
            String deviceId = (String) map.get("deviceId");
            String validAppVersion = (String) map.get("gameVersion");
            String sdkVersion = (String) map.get("sdkVersion");
            String happenTimestamp = (String) map.get("happenTimestamp");
            String playerType = (String) map.get("playerType");
            // Java does not allow a local to reuse a parameter name, so the row's uid and yid are
            // read into these suffixed locals instead.
            String uid_t = (String) map.get("uid");
            String yid_t = (String) map.get("yid");
            String behaviorType = (String) map.get("behaviorType");

            CNUserBehaviour cnUserBehaviour = new CNUserBehaviour();
            cnUserBehaviour.setSdkVersion(sdkVersion);
            cnUserBehaviour.setGameVersion(validAppVersion);
            cnUserBehaviour.setUid(uid_t);
            cnUserBehaviour.setYid(yid_t);
            cnUserBehaviour.setPlayerType(playerType);
            cnUserBehaviour.setSessionId(sessionId);
            cnUserBehaviour.setHappenTimestamp(happenTimestamp);
            cnUserBehaviour.setBehaviorType(behaviorType);
            cnUserBehaviour.setDeviceId(deviceId);
            list.add(cnUserBehaviour);
        }
        return list;
    }

    /**
     * The argument must be non-null. The method returns false without touching the database when
     * sessionId is empty. It returns true both after a successful insert and when a row for the
     * session already exists, so true means a row is present, not that one was written by this
     * call.
     */
    public static boolean createCNUserBehavior(CNUserBehaviour data){
        if(TextUtils.isEmpty(data.getSessionId())){
            YLog.e(TAG+"create localDB, CNUserBehavio sessionId is null");
            return false;
        }
        CNUserBehaviour cnUserBehaviour = queryCNUserBehavior(data.getSessionId());
        if(cnUserBehaviour!=null){
            YLog.i(TAG+"create localDB, CNUserBehavio sessionId exist, sessionId = "+data.getSessionId());
            return true;
        }

        String sql = "insert into AntiCNUserBehaviour(behaviorType,yid,uid,deviceId," +
                "happenTimestamp,gameVersion,sdkVersion,sessionId,playerType) " +
                "values (?,?,?,?,?,?,?,?,?)";

        // These values must follow the same order as the column list above. Behavior type and
        // player type are stored as the string form of their value(), so getBehaviorType() and
        // getPlayerType() must be non-null. The timestamp is turned into text by concatenation.
        Object[] args = {
                ""+data.getBehaviorType().value(),
                data.getYid(),
                data.getUid(),
                data.getDeviceId(),
                ""+data.getHappenTimestamp(),
                data.getGameVersion(),
                data.getSdkVersion(),
                data.getSessionId(),
                ""+data.getPlayerType().value()
        };

        return AntiDatabaseManager.getInstance().updateSQLite(sql,args);
    }

    /**
     * Deletes every row with this sessionId, duplicates included. The result is whatever
     * updateSQLite reports.
     */
    public static boolean removeCNUserBehavior(String session){
        String sql = "delete from AntiCNUserBehaviour where sessionId=?";
        Object[] args = {session};
        return AntiDatabaseManager.getInstance().updateSQLite(sql, args);
    }
}
