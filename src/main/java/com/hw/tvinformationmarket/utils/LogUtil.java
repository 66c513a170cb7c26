/*
 * Logs info and error lines under one tag. String.valueOf turns any object into text, so null
 * prints as "null".
 */
package com.hw.tvinformationmarket.utils;

import android.util.Log;

/**
 * Logs under one tag; anything printable may be passed.
 */
public class LogUtil {

	private static final String TAG = "tvinformationmarket";

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
