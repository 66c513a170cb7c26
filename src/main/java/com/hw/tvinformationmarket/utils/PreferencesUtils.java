/*
 * Reads and writes strings and ints in the app's private preferences file, opening it by name on
 * each call. The setters use commit, so the value is stored by the time they return. A string that
 * was never set reads null.
 */
package com.hw.tvinformationmarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, in one preferences file.
 */
public class PreferencesUtils {

	private static final String NAME = "tvinformationmarket";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferences(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static void setPreferences(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * A key never set reads 0.
	 */
	public static int getIntPreferences(Context context, String key) {
		return get(context).getInt(key, 0);
	}

	public static void setIntPreferences(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}
}
