/*
 * Reads and writes boolean and int values in the app-private SharedPreferences file YOUYANJI,
 * which each method opens afresh.
 */
package com.fenterio.youyanji.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	/**
	 * 向sp中写入布尔值
	 */
	public static void writeBool(Context mcon, String key, boolean value) {
		SharedPreferences sp = mcon.getSharedPreferences("YOUYANJI",
				Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success result is dropped.
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 从sp里读取布尔值
	 */
	public static boolean readBool(Context mcon, String key,
			boolean defaultvalue) {
		SharedPreferences sp = mcon.getSharedPreferences("YOUYANJI",
				Context.MODE_PRIVATE);
		// Returns defaultvalue when the key is absent.
		return sp.getBoolean(key, defaultvalue);
	}

	public static void writeInt(Context mcon, String key, int value) {
		SharedPreferences sp = mcon.getSharedPreferences("YOUYANJI",
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	public static int readInt(Context mcon, String key, int defaultvalue) {
		SharedPreferences sp = mcon.getSharedPreferences("YOUYANJI",
				Context.MODE_PRIVATE);
		return sp.getInt(key, defaultvalue);
	}

}
