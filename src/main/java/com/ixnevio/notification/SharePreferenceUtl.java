/*
 * Static helpers over two private preference files. "com.ixnevio" holds boolean flags and string
 * values under the caller's keys, and "NUM" holds one int under "num". Each call opens the file
 * again and writes with commit, which stores the change before it returns. NotifBroadCast reads
 * the string values as scheduled notifications, then removes or clears them.
 */
package com.ixnevio.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class SharePreferenceUtl {

	private static String DB_name="com.ixnevio";
	
	/**
	 * Reads any boolean key from "com.ixnevio" and gives false when the key is absent; a key
	 * holding a string makes getBoolean throw ClassCastException.
	 */
	public static boolean showFirstDialog(Context context,String key){
		SharedPreferences sp=context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	public static void putValue(Context context,String key,boolean value){
		SharedPreferences sp=context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		Editor ed=sp.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
	
	/**
	 * Replaces any earlier value under the same key, even one of another type.
	 */
	public static void putValue(Context context,String key,String value){
		SharedPreferences sp=context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		Editor ed=sp.edit();
		ed.putString(key, value);
		ed.commit();
	}
	
	public static Map<String, String> getKeyValues(Context context){
		SharedPreferences sp=context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		// The file also holds flags such as showFirstDialog; only the text values are returned.
		Map<String, String> values = new HashMap<String, String>();
		// Copying into a new map lets callers change the result without touching the map that
		// getAll returns.
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				values.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return values;
	}
	
	public static void removeKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.remove(key);
		ed.commit();
	}
	
	/**
	 * Removes every key in "com.ixnevio", flags included, and leaves the "NUM" file as it is.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.clear();
		ed.commit();
	}
	
	public static void putNUMValue(Context context,int value){
		SharedPreferences sp=context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		Editor ed=sp.edit();
		ed.putInt("num", value);
		ed.commit();
	}
	/**
	 * Gives 0 when the value was never stored or after clearNum.
	 */
	public static int getNUMValue(Context context){
		SharedPreferences sp=context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		return sp.getInt("num", 0);
	}
	public static void clearNum(Context context){
		SharedPreferences sp=context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		Editor ed=sp.edit();
		ed.clear();
		ed.commit();
	}
}
