/*
 * Opens the app's SQLite database file at version 1. When that file is first made, it creates its
 * one table, keyed by file name and holding a one-character v and a hash.
 */
package com.ixnevio.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "youkiaxzns.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "ixnevio";
	public static final String TABLE_NAME = "list";

	private static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
			+ "file varchar(128) primary key not null, "
			+ "   v char(1),   hash varchar(32)   "
			+ ")";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		Log.v(TAG, "DatabaseHelper Contructor.");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "DatabaseHelper On Create.");
		// Runs only when the database file is new, and the if not exists guard keeps a repeat run
		// harmless.
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
