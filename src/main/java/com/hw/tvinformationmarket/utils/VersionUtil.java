/*
 * Reads the running app's version name from its own package info and logs any failure to look it
 * up.
 */
package com.hw.tvinformationmarket.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * 当前应用的版本名 (the manifest's versionName), or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
			return "";
		}
	}
}
