/*
 * Application that publishes itself as StaticData's shared context on creation, holds global
 * screen-size and session fields, and can kill its own process.
 */
package com.hw.tvinformationmarket;

import android.app.Application;

import com.hw.tvinformationmarket.data.StaticData;

public class App extends Application {
	public static int width = 720;
	public static int height = 1280;
	public static String sessionid;
	@Override
	public void onCreate() {
		StaticData.appContext = this;
	}
	public static void onDestroy() {
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
}
