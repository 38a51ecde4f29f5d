/*
 * Stores outgoing event messages in SQLite and hands them back for sending. saveEvent writes the
 * id, sequence and type from the message into their own columns and stores the whole message
 * encrypted with the AESHelper. getEvents decrypts the messages with the lowest sequence, and
 * deleteSentEvents removes acknowledged ones by id. The constructor opens the database writable;
 * after close, open must be called before the next use.
 */
package com.syrira.syriraSDK.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.utils.AESHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to handle all the database interactions.
 */
public class DatabaseLayer implements IDatabaseLayer {

    private SQLiteDatabase database;
    private DatabaseHelper mDatabaseHelper;

    private AESHelper mAESHelper;

    public DatabaseLayer(Context context, AESHelper aesHelper) {
        this.mDatabaseHelper = new DatabaseHelper(context);
        this.mAESHelper = aesHelper;
        this.database = mDatabaseHelper.getWritableDatabase();
    }

    @Override
    public void saveEvent(JSONObject message) {
        Log.d("syriraSDK", "Saving in-app action event to db");

        ContentValues values = new ContentValues();
        try {
            // The message needs a header object with clientId and clientSequence, plus a type; any
            // missing key throws into the catch and nothing is stored.
            String id = message.getJSONObject("header").getString("clientId");
            String seq = message.getJSONObject("header").getString("clientSequence");
            String category = message.getString("type");
            values.put(DatabaseHelper.KEY_ID, id);
            values.put(DatabaseHelper.KEY_XN_SEQUENCE, seq);
            values.put(DatabaseHelper.KEY_CATEGORY, category);

            String encrypted = mAESHelper.encrypt(message.toString());
            values.put(DatabaseHelper.KEY_XN_MESSAGE, encrypted);

            // insert returns -1 instead of throwing when a row breaks a constraint, so a repeated
            // clientId leaves the earlier row in place.
            database.insert(DatabaseHelper.TABLE_EVENTS, null, values);
            Log.d("syriraSDK", "Saved to db: " + seq);
        } catch (Exception e) {
            Logger.d("saveEvent error: " + e);
        }
    }

    @Override
    public List<JSONObject> getEvents(int numberOfEvents) {
        List<JSONObject> eventsJsonArray = new ArrayList<>();
        // Returns rows with the lowest sequence first, at most numberOfEvents of them; the limit
        // is concatenated directly into the SQL.
        String selectEvent = "SELECT  * FROM " + DatabaseHelper.TABLE_EVENTS + " ORDER BY " + DatabaseHelper.KEY_XN_SEQUENCE + " ASC LIMIT " + numberOfEvents;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectEvent, null);
            while (cursor.moveToNext()) {
                // column 15 holds the encrypted message
                JSONObject p = new JSONObject(mAESHelper.decrypt(cursor.getString(15)));
                eventsJsonArray.add(p);
            }
        } catch (JSONException e) {
            Logger.d("error in populating eventsJsonArray: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventsJsonArray;
    }

    @Override
    public void deleteEvents() {

        Logger.i("Deleting events");
        database.delete(DatabaseHelper.TABLE_EVENTS, null, null);
    }

    @Override
    public void deleteSentEvents(List<String> ackString) {
        Logger.i("Delete sent events");

        for (String id : ackString) {
            Logger.d("Deleting sent events with id: " + id);
            // Runs one delete per acknowledged id; an id with no matching row changes nothing.
            database.delete(DatabaseHelper.TABLE_EVENTS, DatabaseHelper.KEY_ID + " = ?", new String[]{id + ""});
        }
    }

    public void close() {
        mDatabaseHelper.close();
    }

    public void open() {
        database = mDatabaseHelper.getWritableDatabase();
    }
}
