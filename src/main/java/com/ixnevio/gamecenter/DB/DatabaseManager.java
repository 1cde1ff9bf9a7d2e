/*
 * Wraps the helper's database as a process-wide singleton with insert, delete and lookup calls on
 * the file/hash table. getIntence builds the single instance on first use and opens writer and
 * reader handles. These handles sit in static fields that every later call shares. Lookups go
 * through the reader handle and changes go through the writer.
 */
package com.ixnevio.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	
	private static final String TABLE_NAME = DatabaseHelper.TABLE_NAME;
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (NULL, ?, ?, ?)";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	private static final String SQL_QUERY = "select * from " + TABLE_NAME;
	private static SQLiteDatabase databaseWriter;
	private static SQLiteDatabase databaseReader;
	/**
	 * Set once by getIntence, so the context passed on that first call is the one kept and later
	 * contexts are ignored.
	 */
	private static DatabaseManager db = null;
	private static final String TAG = "ixnevio";

	private Context context;

	private DatabaseManager(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		databaseWriter = helper.getWritableDatabase();
		databaseReader = helper.getReadableDatabase();

		this.context = context;
	}

	public static DatabaseManager getIntence(Context context) {
		if (db == null) {
			db = new DatabaseManager(context);
		}
		return db;
	}

	public void close() {
		databaseWriter.close();
		databaseReader.close();
	}
	//删除表
	public void dropTable() {
		// 开启事务管理
		databaseWriter.beginTransaction();
		try {
			// 执行SQL语句
			databaseWriter.execSQL(SQL_DROP_TABLE);
			// The drop is marked successful only if it did not throw; an exception is swallowed
			// and endTransaction then rolls the drop back.
			databaseWriter.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// 处理完成
			databaseWriter.endTransaction();
		}
	}
	public boolean insert(ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, such as a duplicate file; that gives false.
		return databaseWriter.insert (TABLE_NAME, null, values) != -1;
	}
	/**
	 * Makes the same call and gives the same result as insert.
	 */
	public boolean insert2(ContentValues values) {
		return databaseWriter.insert (TABLE_NAME, null, values) != -1;
	}
	//删除指定file的记录
	public boolean delete(String file_del) {
		// Any exception is printed and swallowed, so the result is true whether or not a row
		// matched.
		try {
			databaseWriter.delete(TABLE_NAME, "file = ?", new String[] {file_del});
		} catch (Exception e) {
			System.out.println(e);
		}
		return true;
	}

	public boolean deleteAll() {
		Log.d("xzns", "del db");
		databaseWriter.execSQL("DELETE FROM list");
		return true;
	}


	//根据file 查询出数据库中已存在的hash

	public String SelectHash(String file_name) {
		String file_hash = null;
		// String.valueOf turns a null name into the text "null", so a null argument looks up a
		// file with that literal name. Since file is the primary key, at most one row can match
		// anyway.
		Cursor cur = databaseReader.query(TABLE_NAME, null, "file=? LIMIT 1",
				new String[]{String.valueOf(file_name)}, null, null, null);
		if(cur.moveToNext()){
			file_hash = cur.getString(cur.getColumnIndex("hash"));
		}
		cur.close();
		return  file_hash;
	}

	//查询第一条记录的file和hash
	public JSONObject SelectAll() {
		String file_name= null;
		String file_hash= null;
		JSONObject list_file = new JSONObject();
		Cursor cur = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
		if (cur.moveToNext()) {
			file_name = cur.getString(cur.getColumnIndex("file"));
			file_hash = cur.getString(cur.getColumnIndex("hash"));
		}
		try {
			list_file.put(file_name,file_hash);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cur.close();
		return  list_file;
	}

}
