/*
 * Covers the splash activity. On a first start it stores channels, shows its image and a version
 * notice, then opens the main screen. A later start reads saved channels and cached lists. Its
 * private updateVersion is called by reflection to check the toast and the dialog. Offline or with
 * failing requests, it still opens the main screen and saves nothing.
 */
package com.hw.tvinformationmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.dao.AppInfoDao;
import com.hw.tvinformationmarket.dao.ChannelDao;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.AppVersionBean;
import com.hw.tvinformationmarket.entity.ChannelBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitLoadActivityTest extends AppCase {

	@Test
	public void firstStartSavesTheServerOnlyChannelShowsStartImageAndOpensMain() {
		InitLoadActivity<?> splash = launch();
		ImageView welcome = splash.findViewById(R.id.welcome_iv);
		// The image and the notice must both appear within 10000 ms, and the notice's message must
		// contain 1.1.
		assertTrue(AppHost.waitFor(() -> welcome.getDrawable() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("1.1"));

		nextStarted(MainActivity.class);
		// Waits until no thread has a frame in the splash's MyThread, so the timer has ended
		// before the saved state is read.
		assertTrue(AppHost.waitFor(() -> !splashTimerRuns(), 15000));
		assertFalse(notice.isShowing());
		// A first start records that the app has been opened, which reads back as 1.
		assertEquals(1, new AppInfoDao().getIsStartOpenApk());
		assertEquals("[7, 8]", ids(new ChannelDao().OtherChannelList()));
		assertEquals("[1, 2, 3, 4, 5, 6]", ids(new ChannelDao().UserChannelList()));
	}

	@Test
	public void laterStartReadsSavedChannelsAndCachedListsAndMergesNothingTwice() {
		// Marking the app as already opened makes this a later start.
		new AppInfoDao().AddStartOpenAPK();
		List<ChannelBean> all = new ArrayList<ChannelBean>();
		for (String title : "新闻 新手 教程 专题 专访 评测 导购 视频".split(" ")) {
			// Ids run from 1 to 8 in title order, since all.size() is 0 before the first channel
			// is added. The user keeps ids 1, 3 and 8.
			all.add(new ChannelBean(all.size() + 1, title, all.size(), 1));
		}
		new ChannelDao().AddUserChannel(Arrays.asList(all.get(0), all.get(2), all.get(7)));
		new ChannelDao().AddOtherChannel(Arrays.asList(all.get(1), all.get(3), all.get(4), all.get(5), all.get(6)));
		// Stores a cached list of one article under the eighth title. The launch must load it,
		// while the first title, which has no cache, stays null.
		new NewsDao().AddStaticNewsInfo("{\"errno\":100,\"errstr\":\"ok\",\"curr_page\":1,"
				+ "\"info\":[{\"id\":\"801\",\"art_type\":\"8\",\"mobile_title\":\"缓存\"}]}", "视频");

		launch();
		// The saved user channels are loaded by the time launch returns, in the order they were
		// saved.
		assertEquals("[1, 3, 8]", ids(StaticData.g_UserChannels));
		assertEquals("缓存", StaticData.g_ArticleBean.get("视频").get(0).getMobile_title());
		assertNull(StaticData.g_ArticleBean.get("新闻"));
		nextStarted(MainActivity.class);
		// After the splash moves on, the other channels still hold each id only once.
		assertEquals("[2, 4, 5, 6, 7]", ids(new ChannelDao().OtherChannelList()));
	}

	@Test
	public void versionEqualToTheAppsOnlyToastsAndADifferentOneOffersTheDownload() throws Exception {
		// Offline first, so the splash's own request adds no toast or dialog that the checks below
		// could take for their own.
		offline();
		InitLoadActivity<?> splash = launch();
		// updateVersion is private, so it is reached by reflection and run directly with versions
		// parsed from JSON.
		Method updateVersion = InitLoadActivity.class.getDeclaredMethod("updateVersion", AppVersionBean.class);
		updateVersion.setAccessible(true);

		// Version 1.0 gets only a toast and no dialog; 0.9 and 1.1 each get the dialog.
		updateVersion.invoke(splash, version("1.0"));
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		updateVersion.invoke(splash, version("0.9"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download intent views the url given in the JSON.
		assertEquals("http://www.newsportal.example/app.apk", download.getDataString());

		updateVersion.invoke(splash, version("1.1"));
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		// The negative button closes the dialog and starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void offlineSendsNothingAndStillOpensMain() {
		offline();
		launch();
		nextStarted(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Offline, the other channel list is never saved, so it reads back null.
		assertNull(new ChannelDao().OtherChannelList());
	}

	@Test
	public void failedRequestsReachTheErrorListenerAndMainStillOpens() {
		// Sends requests to a proxy port where nothing answers, so they fail.
		System.setProperty("http.proxyPort", "1");
		launch();
		nextStarted(MainActivity.class);
		// The error toast appears, yet the main screen still opens.
		assertEquals("加载信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(new ChannelDao().OtherChannelList());
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static AppVersionBean version(String name) {
		return new Gson().fromJson("{\"version\":\"" + name + "\",\"url\":\"http://www.newsportal.example/app.apk\"}",
				AppVersionBean.class);
	}

	/**
	 * Scans every live thread's stack for a frame of the nested class MyThread, so the result
	 * turns false once that thread has returned.
	 */
	private static boolean splashTimerRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(InitLoadActivity.class.getName() + "$MyThread")) {
					return true;
				}
			}
		}
		return false;
	}

	static String ids(List<ChannelBean> channels) {
		// Fails on a null list with an assertion instead of a NullPointerException. Channels with
		// ids 1, 3 and 8 give [1, 3, 8].
		assertNotNull(channels);
		List<Integer> ids = new ArrayList<Integer>();
		for (ChannelBean channel : channels) {
			ids.add(channel.id);
		}
		return ids.toString();
	}
}
