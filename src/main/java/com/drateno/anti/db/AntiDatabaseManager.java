/*
 * Shares one SQLiteDatabase among callers through a process-wide singleton that counts opens and
 * closes. initializeInstance must run once with a helper before getInstance, which otherwise
 * throws IllegalStateException. updateSQLite and querySQLite each pair openDatabase with
 * closeDatabase in a finally block. The connection is therefore opened on the first outstanding
 * use and closed when the last one ends. The instance methods are synchronized, so statements run
 * one at a time.
 */
package com.drateno.anti.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AntiDatabaseManager {

    private static final String TAG = "[Yodo1AntiAddiction] [AntiDatabaseManager]";
    private static AntiDatabaseManager instance;
    /**
     * Set only by the first initializeInstance call; later calls with another helper are ignored.
     */
    private static SQLiteOpenHelper mDatabaseHelper;

    private SQLiteDatabase mDatabase;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * 实例化数据库对象
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new AntiDatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    /**
     * 返回数据库对象
     */
    public static synchronized AntiDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AntiDatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * 打开数据库
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Example: two nested opens raise the counter to 2, and only the first calls
        // getWritableDatabase; the first close drops it to 1 and leaves the database open, and the
        // second reaches 0 and closes it.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /**
     * 对数据库进行操作，如新增、删除、修改
     */
    public synchronized boolean updateSQLite(String sql, Object[] args) {
        // Becomes true only after execSQL returns; any exception is printed and reported as false.
        boolean flag = false;
        try {
            YLog.d(TAG + "updateSQLite localDB, sql = " + sql);
            if (args != null && args.length > 0) {
                YLog.d(TAG + "updateSQLite localDB, bindArgs = " + Arrays.toString(args));
                openDatabase().execSQL(sql, args);
            } else {
                openDatabase().execSQL(sql);
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return flag;
    }

    /**
     * 向数据库请求数据
     *
     * @return ArrayList<HashMap>
     */
    public synchronized List<Map<String, Object>> querySQLite(String sql, String[] args) {
        // The list is empty rather than null when the query fails or matches no rows.
        List<Map<String, Object>> queryData = new ArrayList<>();
        YLog.d(TAG + "querySQLite localDB, sql = " + sql);
        YLog.d(TAG + "querySQLite localDB, bindArgs = " + Arrays.toString(args));

        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, args);
            String key = "";
            String value = "";
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                //用HashMap存储一行数据，字段名为键，字段值为值
                HashMap<String, Object> map = new HashMap<>();
                for (int i = 0; i < columnCount; i++) {
                    key = cursor.getColumnName(i);
                    // Every value is read as a String and SQL NULL becomes "", so a row with age
                    // NULL and uid 7 gives {age="", uid="7"}.
                    value = cursor.getString(cursor.getColumnIndex(key));
                    value = value == null ? "" : value;
                    map.put(key, value);
                }
                queryData.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return queryData;
    }

}
