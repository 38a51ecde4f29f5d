/*
 * Reads and writes rows of AntiUser, each identified by the accountId, appKey and publishCode
 * triple, and converts them to AntiUserData. Age, certification fields, the whitelist flag and
 * player type are written as strings built by concatenation. queryUser passes the stored strings
 * straight back to the entity's setters. createUser inserts a new row, and updateCertificationInfo
 * rewrites every non-key column of the rows that match the triple.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.sdk.kit.YLog;

import java.util.List;
import java.util.Map;

public class UserSQLFunction {
    public static final String TAG="[Yodo1AntiAddiction] [UserSQLFunction]";

    /**
     * query user(from AntiUser) by query condition
     * @param accountId account id
     * @param appkey app key
     * @param publish publish code
     * @return user data or null if query failed
     */
    public static AntiUserData queryUser(String accountId,String appkey, String publish){
        // Returns null only when all three keys are empty. If only some keys are empty, the query
        // still runs with them bound as given.
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appkey) && TextUtils.isEmpty(publish)) {
            return null;
        }
        String sql = "select * from AntiUser where accountId=? and appKey=? and publishCode=?";//query
        String[] args = new String[] { accountId, appkey, publish };//query cond
        //query localDB, sync
        List<Map<String,Object>> list = AntiDatabaseManager.getInstance().querySQLite(sql,args);
        //resolve result of query
        if(list.size()>0){//exist
            if(list.size()>1){
                YLog.e(TAG+"query localDB warning, user not-only, accountId="+accountId
                        +", appkey=" +appkey+", publish="+publish);
            }//user not-only
            Map<String,Object> map_user = list.get(0);
            String dbAccountId = (String)map_user.get("accountId");//user's properties
            String yid = (String)map_user.get("yid");
            String uid = (String)map_user.get("uid");
            String certification_status = (String)map_user.get("certification_status");
            String certification_time = (String)map_user.get("certification_time");
            String age = (String)map_user.get("age");
            String inWhiteList = (String)map_user.get("inWhiteList");
            String playerType = (String)map_user.get("playerType");
            // A first row with an empty accountId counts as no user and gives null; later rows are
            // not tried.
            if (!TextUtils.isEmpty(dbAccountId)) {//user data valid
                AntiUserData user = new AntiUserData();
                user.setAccountId(dbAccountId);
                user.setYid(yid);
                user.setUid(uid);
                user.setCertificationStatus(certification_status);
                user.setCertificationTime(certification_time);
                user.setAge(age);
                user.setPlayerType(playerType);
                user.setInWhiteList(inWhiteList);
                return user;
            }
        }else{
            YLog.w(TAG+"query localDB warning, user not-exist, accountId="+accountId
                    +", appkey=" +appkey+", publish="+publish);
        }//user not-exist

        return null;
    }

    /**
     * Inserts without checking for an existing row with the same triple. The returned result comes
     * from the insert alone, and openDatabase is called afterwards whether or not the insert
     * succeeded.
     */
    public static boolean createUser(String accountId,String appkey, String publis, AntiUserData user){
        String sql = "insert into AntiUser(accountId,yid,uid,appKey,publishCode,age,certification_status,certification_time,inWhiteList,playerType) values (?,?,?,?,?,?,?,?,?,?)";
        // The values must follow the column order of the insert. user.getPlayerType() must be
        // non-null, because its value() is stored as text.
        Object[] args = new Object[]{accountId, user.getYid(), user.getUid(),appkey,publis, user.getAge()+"", user.getCertificationStatus()+"", user.getCertificationTime()+"",user.isInWhiteList()+"",user.getPlayerType().value()+""};
        boolean result = AntiDatabaseManager.getInstance().updateSQLite(sql, args);
        AntiDatabaseManager.getInstance().openDatabase();
        return result;
    }

    /**
     * Returns updateSQLite's result for rewriting yid, uid, age, certification status and time,
     * whitelist flag and player type on the rows matching the triple.
     */
    public static boolean updateCertificationInfo(String accountId,String appkey, String publis ,AntiUserData user){
        String sql = "update AntiUser set yid=?, uid=?, age=?, certification_status=?, certification_time=?, inWhiteList=?, playerType=? where accountId=? and appKey=? and publishCode=?";
        // The three key values come last because the WHERE placeholders follow the seven SET
        // placeholders in the statement.
        Object[] args = new Object[]{user.getYid(), user.getUid(), user.getAge()+"", user.getCertificationStatus()+"", user.getCertificationTime()+"",user.isInWhiteList()+"",user.getPlayerType().value()+"",accountId,appkey,publis};
        return AntiDatabaseManager.getInstance().updateSQLite(sql, args);
    }

}
