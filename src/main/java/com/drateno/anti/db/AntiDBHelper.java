/*
 * Defines the local SQLite database file, its schema version and four tables: AntiUser,
 * AntiUserPlayTime, AntiUserProductReceipt and AntiCNUserBehaviour. onCreate and onUpgrade run the
 * same four builders. Each builder emits CREATE TABLE IF NOT EXISTS, so running it against an
 * existing table changes nothing. Every column except _id is declared without a type, so SQLite
 * keeps each value in the type it was bound with.
 */
package com.drateno.anti.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.drateno.sdk.kit.YLog;

public class AntiDBHelper extends SQLiteOpenHelper {

    /**
     * Database name
     */
    public static final String DATABASE_NAME = "yodo1Anti.db";
    /**
     * Database version
     */
    public static final int DATABASE_VERSION = 201;

    public static final String TAG = "[Yodo1AntiAddiction] [AntiDBHelper] ";

    /**
     * Passes DATABASE_VERSION to SQLiteOpenHelper; the framework calls onCreate for a new file and
     * onUpgrade when the stored version is lower, once a database is first requested.
     */
    public AntiDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order is free because no table refers to another.
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    //----用户行为
    private void createCNUserBehaviorTable(SQLiteDatabase sqLiteDatabase) {
        String table_name = "AntiCNUserBehaviour";
        // Example of the built statement: CREATE TABLE IF NOT EXISTS AntiCNUserBehaviour(_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, yid,uid,deviceId,...,sdkVersion).
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + table_name + "(");
        // AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
        sql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("yid" + ",");
        sql.append("uid" + ",");
        sql.append("deviceId" + ",");
        sql.append("sessionId" + ",");
        sql.append("behaviorType" + ",");
        sql.append("gameVersion" + ",");
        sql.append("happenTimestamp" + ",");
        sql.append("playerType" + ",");
        // The last column has no trailing comma, so a column appended after it needs a comma added
        // here.
        sql.append("sdkVersion");
        sql.append(")");
        YLog.d(TAG + "[" + table_name + "] table onCreate : " + sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }

    //----用户表
    private void createUserTable(SQLiteDatabase sqLiteDatabase) {
        String table_name = "AntiUser";
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + table_name + "(");
        sql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("accountId" + ",");
        sql.append("yid" + ",");
        sql.append("uid" + ",");
        sql.append("appKey" + ",");
        sql.append("publishCode" + ",");
        sql.append("age" + ",");
        sql.append("certification_status" + ",");
        sql.append("certification_time" + ",");
        sql.append("inWhiteList" + ",");
        sql.append("playerType");
        sql.append(")");
        YLog.d(TAG + "[" + table_name + "] table onCreate : " + sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }

    //----用户游玩时长上报表
    private void createUserPlayTimeTable(SQLiteDatabase sqLiteDatabase) {
        String table_name = "AntiUserPlayTime";
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + table_name + "(");
        sql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("playerId" + ",");
        sql.append("businessType" + ",");
        sql.append("happenDate" + ",");
        sql.append("playTimeReported" + ",");
        sql.append("playTimeAwait");
        sql.append(")");
        YLog.d(TAG + "[" + table_name + "] table onCreate : " + sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }

    //----用户商品消费记录表
    private void createUserProductReceiptTable(SQLiteDatabase sqLiteDatabase) {
        String table_name = "AntiUserProductReceipt";
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + table_name + "(");
        sql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("playerId" + ",");
        sql.append("itemCode" + ",");
        sql.append("itemType" + ",");
        sql.append("priceCent" + ",");
        sql.append("currency" + ",");
        sql.append("orderId" + ",");
        sql.append("spendDate" + ",");
        sql.append("isReported");
        sql.append(")");
        YLog.d(TAG + "[" + table_name + "] table onCreate : " + sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }
}
