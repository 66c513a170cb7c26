/*
 * Shared helpers for running the app on Robolectric against the local news server. startServer
 * starts the server once and routes the JVM's HTTP through it as a proxy. newProcess resets the
 * app's static state between runs. waitFor advances the main looper in 20 ms steps while
 * background answers arrive. drag and pull copy finger gestures on views; pull uses waitFor to let
 * the list settle first.
 */
package com.hw.tvinformationmarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.activity.MenuSearchActivity;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ChannelManage;
import com.hw.tvinformationmarket.utils.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the start and the tests share of the Android host (Robolectric): the stand-in news server
 * behind the JVM's HTTP proxy, so that the app's own URLs reach it, and the main looper run while
 * the app's background work answers.
 */
public final class AppHost {

	private static HttpServer server;

	/** Starts the stand-in news server once, on a free port of this machine, and makes it the HTTP proxy. */
	public static void startServer() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port; the port actually used is read back from
			// the address below.
			server = NewsServer.start(0);
		}
		// Set on every call, not only when the server starts, so the proxy is in place even if
		// these properties were cleared since.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/** Runs the main looper until the condition holds; false if it did not within the time. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling the looper hands on what background threads have posted; the real sleep below
			// gives those threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			// Checked after the condition, so a condition that becomes true on the last step still
			// counts.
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

	/** Puts the app's static state back as a new process has it, on a device with its storage. */
	public static void newProcess() throws ReflectiveOperationException {
		// Mounted storage lets ImageDownloader write its files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The request queue of an earlier run would wait for answers that its looper never hands on.
		Field queue = VolleyUtils.class.getDeclaredField("queue");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
		// destroy lets the next run's initialisation take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// These statics outlive an activity in the same JVM; resetting them makes each run start
		// as a first launch does.
		StaticData.g_nFirstOpenAPK = 0;
		StaticData.g_RefTime = 0;
		StaticData.g_ArticleBean = null;
		StaticData.g_MainADBean = null;
		StaticData.g_UserChannels = null;
		StaticData.g_OtherChannels = null;
		ChannelManage.channelManage = null;
		MainActivity.openmenu = 0;
		MenuSearchActivity.menuWindow = null;
	}

	/**
	 * Touches the view at (x0, y0), in parts of its size, and lifts at (x1, y1), moving as a finger does,
	 * in steps of a few pixels, so that a pull passes through each of the pull-to-refresh states.
	 */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		int w = view.getWidth();
		int h = view.getHeight();
		// One step per 16 pixels of distance, rounded up. Example: a view 1000 pixels tall dragged
		// from 0.9 to 0.1 moves 800 pixels, so it takes 50 moves.
		int steps = (int) Math.ceil(Math.hypot(w * (x1 - x0), h * (y1 - y0)) / 16);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * x0, h * y0, 0));
		for (int i = 1; i <= steps; i++) {
			// Each move is stamped 10 ms after the one before, so the gesture keeps a steady pace.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					w * (x0 + (x1 - x0) * i / steps), h * (y0 + (y1 - y0) * i / steps), 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * (steps + 1), MotionEvent.ACTION_UP,
				w * x1, h * y1, 0));
	}

	/** Scrolls a pull-to-refresh list to its end, or its start, and drags it on past it. */
	public static void pull(PullToRefreshBase<?> pull, boolean up) {
		AdapterView<?> list = (AdapterView<?>) pull.getRefreshableView();
		// The list's first and last rows are the library's loading frames; the rows beside them are
		// the outermost that can be selected.
		int end = up ? list.getCount() - 2 : 1;
		list.setSelection(end);
		// Waits up to 2 seconds for the scroll to bring that row into view.
		waitFor(() -> up ? list.getLastVisiblePosition() >= end : list.getFirstVisiblePosition() <= end, 2000);
		// A pull up drags from 90% to 10% of the height and a pull down the other way, both at
		// mid-width.
		drag(pull, 0.5f, up ? 0.9f : 0.1f, 0.5f, up ? 0.1f : 0.9f);
	}
}
