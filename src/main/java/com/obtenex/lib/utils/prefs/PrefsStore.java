/*
 * Typed get and put helpers over one private SharedPreferences file named "bb_prefs". Every method
 * opens that file by name, so all callers share one store. Each put uses commit(), which writes
 * before returning, so a following get sees the value but the calling thread waits on the write.
 */
package com.obtenex.lib.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	/**
	 * Returns defValue when the key is absent.
	 */
	public static long getLongPref(Context context, String key, long defValue) {
		return context.getSharedPreferences("bb_prefs", Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}

	public static void putIntPref(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("bb_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putStringPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("bb_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanPref(Context context, String key,
			boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("bb_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * If a value of another type is stored under the same key, this getter throws
	 * ClassCastException.
	 */
	public static String getStringPref(Context context, String key,
			String defValue) {
		return context.getSharedPreferences("bb_prefs", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public static void putLongPref(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences("bb_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static boolean getBooleanPref(Context context, String key,
			boolean defValue) {
		return context.getSharedPreferences("bb_prefs", Context.MODE_PRIVATE)
				.getBoolean(key, defValue);
	}
}
