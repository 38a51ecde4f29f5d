/*
 * Creates and upgrades the SQLite database that queues outgoing events in one table.
 * SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the stored version is
 * below DATABASE_VERSION. DatabaseLayer uses these column names and also reads the message column
 * by its position, so the column order in the create statement matters.
 */
package com.syrira.syriraSDK.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This SQLite helper class helps to create the database and to upgrade it.
 */

@SuppressWarnings("WeakerAccess")
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_EVENTS = "events";

    public static final String KEY_ID = "id";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TIME = "time";
    public static final String KEY_REVENUE = "revenue";
    public static final String KEY_PURCHASE_TYPE = "purchaseType";
    public static final String KEY_CURRENCY_CODE = "currencyCode";
    public static final String KEY_GOOGLE_ORDER_ID = "googleOrderId";
    public static final String KEY_PURCHASE_DATA = "purchaseData";
    public static final String KEY_TIME_STAMP_DOWNLOAD = "downloadTimeStamp";
    public static final String KEY_TIME_STAMP_FIRST_RUN = "firstRunTimeStamp";
    public static final String KEY_CREATED_AT = "createdAt";
    public static final String KEY_DP_ANALYTICS_DATA = "dpAnalyticsData";
    public static final String KEY_REFERRER = "referrer";
    public static final String KEY_ACTION = "action";
    public static final String KEY_SEND_STATUS = "sendStatus";
    public static final String KEY_XN_MESSAGE = "message";
    public static final String KEY_XN_SEQUENCE = "sequence";

    private static final String DATABASE_NAME = "xanadu_sdk_a";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * id is a 36-character primary key, so a second row with the same id is rejected. message
     * holds the encrypted event JSON, and sequence is the ordering key. Because its type is
     * BIGINT, SQLite gives sequence integer affinity, so numeric text is stored as a number and
     * sorts numerically.
     */
    private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_EVENTS +
            "(" + KEY_ID + " VARCHAR(36) PRIMARY KEY," +
            KEY_CATEGORY + " TEXT," +
            KEY_TIME + " TEXT, " +
            KEY_REVENUE + " TEXT, " +
            KEY_PURCHASE_TYPE + " TEXT, " +
            KEY_CURRENCY_CODE + " TEXT, " +
            KEY_GOOGLE_ORDER_ID + " TEXT, " +
            KEY_PURCHASE_DATA + " TEXT, " +
            KEY_TIME_STAMP_DOWNLOAD + " TEXT, " +
            KEY_TIME_STAMP_FIRST_RUN + " TEXT, " +
            KEY_CREATED_AT + " TEXT, " +
            KEY_DP_ANALYTICS_DATA + " TEXT, " +
            KEY_REFERRER + " TEXT, " +
            KEY_ACTION + " TEXT, " +
            KEY_SEND_STATUS + " TEXT DEFAULT false, " +
            KEY_XN_MESSAGE + " MEDIUMTEXT, " +
            KEY_XN_SEQUENCE + " BIGINT " +
            ")";

    /**
     * Name the upgrade gives the existing table before rows are copied back into a new events
     * table.
     */
    public static final String TABLE_EVENTS_OLD = "events_old";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every upgrade from a version below 7 takes this single path. It assumes the old table
        // held the first fifteen columns of the create statement, in that order.
        if (oldVersion < 7) {
            // add new column
            String ALTER_EVENTS_TABLE_ADD_MESSAGE = "ALTER TABLE " + TABLE_EVENTS + " ADD COLUMN " +
                    KEY_XN_MESSAGE + " MEDIUMTEXT ";
            sqLiteDatabase.execSQL(ALTER_EVENTS_TABLE_ADD_MESSAGE);

            String ALTER_EVENTS_TABLE_ADD_SEQ = "ALTER TABLE " + TABLE_EVENTS + " ADD COLUMN " +
                    KEY_XN_SEQUENCE + " BIGINT ";
            sqLiteDatabase.execSQL(ALTER_EVENTS_TABLE_ADD_SEQ);

            // step 1: table rename
            String ALTER_EVENTS_TABLE_RENAME = "ALTER TABLE " + TABLE_EVENTS + " RENAME TO " +
                    TABLE_EVENTS_OLD;
            // Renaming keeps the rows while the table is rebuilt from CREATE_CONTACTS_TABLE, which
            // includes the sendStatus default.
            sqLiteDatabase.execSQL(ALTER_EVENTS_TABLE_RENAME);
            // step 2: create table with same name
            sqLiteDatabase.execSQL(CREATE_CONTACTS_TABLE);
            // step 3: copy data in table

            String UPDATE_EVENTS_TABLE_COPY_DATA
                    = " INSERT INTO " + TABLE_EVENTS + " SELECT * FROM " + TABLE_EVENTS_OLD;

            // SELECT * copies by position, so the two columns added above, now last in the old
            // table, land in message and sequence of the new one.
            sqLiteDatabase.execSQL(UPDATE_EVENTS_TABLE_COPY_DATA);
        }

    }
}
