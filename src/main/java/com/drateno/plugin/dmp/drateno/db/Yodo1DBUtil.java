/*
 * SQLiteOpenHelper for a single database file whose table, named by the constructor argument,
 * holds analytics event rows as text columns. onCreate builds that table the first time the
 * database is opened, and onUpgrade does nothing at version 1. On its first call in the process,
 * getReadableDatabase creates a "main" folder beside the database file and points SQLite's
 * temp_store_directory at it before returning the database.
 */
package com.drateno.plugin.dmp.drateno.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drateno.sdk.kit.SysUtils;

import java.io.File;

public class Yodo1DBUtil extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Yodo1DB1.db";
	private static final int DATABASE_VERSION = 1;

	private Context context;
	private String tableName;
	private static boolean mainTmpDirSet;

	/**
	 * This constructor leaves tableName and context null, and onCreate and getReadableDatabase
	 * both read those fields.
	 */
	public Yodo1DBUtil(Context activity) {
		super(activity, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public Yodo1DBUtil(Context activity, String tableName) {
		super(activity, DATABASE_NAME, null, DATABASE_VERSION);
		this.tableName = tableName;
		this.context = activity;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("create table "
				+ tableName
				+ "(sessionid text,timestamp text,eventid text,event_data text,channel text,client_version text,event_type text,network text,device_id text,terminal text,bundle_id text,device_name text,phone_version text,os_version text,os text,android_gaid text,android_imei text,android_id text)");
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Point SQLite's temp directory at an app-private folder once per process
		if (!mainTmpDirSet) {
			String pkgName = SysUtils.getPackageName(context);
			String dirPath = context.getDatabasePath(DATABASE_NAME).getParent() + "/main";
			File dir = new File(dirPath);
			boolean makeSuccess = dir.mkdir();
			Log.d("Yodo1DBUtil", "" + makeSuccess);
			String sql = "PRAGMA temp_store_directory = '" + dirPath + "'";
			super.getReadableDatabase().execSQL(sql);
			mainTmpDirSet = true;
			return super.getReadableDatabase();
		}
		return super.getReadableDatabase();
	}
}
