package com.hw.tvinformationmarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.activity.MenuSearchActivity;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ChannelManage;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * What the start and the tests share of the Android host (Robolectric): the stand-in news server
 * behind the JVM's HTTP proxy, so that the app's own URLs reach it, and the main looper run while
 * the app's background work answers.
 */
public final class AppHost {

	private static HttpServer server;

	/** Starts the stand-in news server once, on a free port of this machine, as the HTTP proxy. */
	public static void startServer() throws IOException {
		if (server == null) {
			server = NewsServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		}
	}

	/** Runs the main looper until the condition holds; false if it did not within the time. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Puts the app's static state back as a new process has it. */
	public static void newProcess() {
		StaticData.g_nFirstOpenAPK = 0;
		StaticData.g_ArticleBean = null;
		StaticData.g_MainADBean = null;
		StaticData.g_UserChannels = null;
		StaticData.g_OtherChannels = null;
		ChannelManage.channelManage = null;
		MainActivity.openmenu = 0;
		MenuSearchActivity.menuWindow = null;
	}
}
