/*
 * Exercises the main screen against the server: the home page's rows, ad carousel and images; how
 * pages of news replace or extend a list and when a refresh is held back; tab changes after a
 * channel edit; a reload after a failed first load; and the image downloader's memory and file
 * caches. page fetches a pager fragment through the adapter and waits for its view, so the checks
 * read views that exist.
 */
package com.hw.tvinformationmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.AppCase;
import com.hw.tvinformationmarket.AppHost;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.adapter.MainAdapter;
import com.hw.tvinformationmarket.dao.ADDao;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.ChannelManage;
import com.hw.tvinformationmarket.fragments.ChannelFragment;
import com.hw.tvinformationmarket.fragments.MainFragment;
import com.hw.tvinformationmarket.utils.ImageDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppCase {

	@Test
	public void homeShowsAdsAndRowsWithImagesAChosenTabRefreshesAndTheMenuOpens() {
		MainActivity main = launchToMain();
		View home = page(main, 0).getView();
		// The first page of the home list holds 10 rows, and the carousel shows three dots for
		// three stored ads.
		assertEquals(10, rows(home.findViewById(R.id.def_pull_lv)));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.layout_circle_images)).getChildCount());
		assertEquals(3, new ADDao().getMainADInfo().getInfo().size());
		assertEquals("某品牌电视盒子因发热问题召回", ((TextView) home.findViewById(R.id.tvSlideTitle)).getText().toString());
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.def_pull_lv)).getRefreshableView();
		ImageView image = list.getChildAt(2).findViewById(R.id.fragment_item_image);
		assertTrue(AppHost.waitFor(() -> "".equals(image.getTag()), 10000));
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		PullToRefreshListView beginners = page(main, 1).getView().findViewById(R.id.def_studyFragment_PullList);
		// A fixed 1500 ms pause gives the tab time to begin its refresh before the wait for its
		// end.
		AppHost.waitFor(() -> false, 1500);
		// The second tab has loaded once it is no longer refreshing, can be pulled both ways and
		// holds 4 rows.
		assertTrue(AppHost.waitFor(() -> !beginners.isRefreshing()
				&& beginners.getMode() == PullToRefreshBase.Mode.BOTH && rows(beginners) == 4, 5000));

		main.findViewById(R.id.title_bar_menu_btn).performClick();
		// Each press of the menu button flips the slide menu. The third press opens it again, and
		// the search entry closes it while starting the search screen.
		assertFalse(MainActivity.slideMenu.isMainScreenShowing());
		main.findViewById(R.id.title_bar_menu_btn).performClick();
		assertTrue(MainActivity.slideMenu.isMainScreenShowing());
		main.findViewById(R.id.title_bar_menu_btn).performClick();
		main.findViewById(R.id.tvhome_menu_search).performClick();
		assertTrue(MainActivity.slideMenu.isMainScreenShowing());
		nextStarted(MenuSearchActivity.class);

		main.findViewById(R.id.main_btn_AddMenu).performClick();
		ShadowActivity.IntentForResult channel = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelActivity.class.getName(), channel.intent.getComponent().getClassName());
		// The channel editor is opened for a result with CHANNELREQUEST.
		assertEquals(MainActivity.CHANNELREQUEST, channel.requestCode);
	}

	@Test
	public void pageOneReplacesLaterPagesAppendAndPageOneWaitsForTheRefreshTime() {
		MainActivity main = launchToMain();
		MainFragment home = (MainFragment) page(main, 0);
		View list = home.getView().findViewById(R.id.def_pull_lv);
		// Each DOWN appends the next page: 10 rows, then 20, then 23. The DOWN after that fails
		// with a toast and keeps 23.
		home.getHttpNewsList("DOWN");
		assertTrue(AppHost.waitFor(() -> rows(list) == 20, 10000));
		home.getHttpNewsList("DOWN");
		assertTrue(AppHost.waitFor(() -> rows(list) == 23, 10000));
		home.getHttpNewsList("DOWN");
		assertTrue(AppHost.waitFor(() -> "网络数据异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(23, rows(list));
		// UP reloads page one, replacing the list with its 10 rows and storing them under the
		// channel's title.
		home.getHttpNewsList("UP");
		assertTrue(AppHost.waitFor(() -> rows(list) == 10, 10000));
		assertEquals(10, new NewsDao().getStaticNewsListInfo("新闻").getInfo().size());

		// With g_RefTime at 60000, an UP soon after a load is held back, so the list keeps the 20
		// rows from DOWN.
		StaticData.g_RefTime = 60000;
		home.getHttpNewsList("DOWN");
		assertTrue(AppHost.waitFor(() -> rows(list) == 20, 10000));
		home.getHttpNewsList("UP");
		AppHost.waitFor(() -> false, 1500);
		assertEquals(20, rows(list));

		// Moving three pages away and back makes the pager rebuild the home view. The new list
		// must still show 20 rows.
		ViewPager pager = main.findViewById(R.id.view_pager);
		pager.setCurrentItem(3, false);
		pager.setCurrentItem(0, false);
		assertTrue(AppHost.waitFor(() -> home.getView().findViewById(R.id.def_pull_lv) != list, 5000));
		assertEquals(20, rows(home.getView().findViewById(R.id.def_pull_lv)));
	}

	@Test
	public void adCarouselFollowsItsPageAndATapOpensThatAd() {
		MainActivity main = launchToMain();
		View home = page(main, 0).getView();
		ViewPager ads = home.findViewById(R.id.mian_ad_imgslidepage);
		// Moving the carousel to page 1 must update the title and give only the second dot the
		// selected drawable.
		ads.setCurrentItem(1);
		AppHost.waitFor(() -> false, 300);
		assertEquals(StaticData.g_MainADBean.get(1).gettitle(),
				((TextView) home.findViewById(R.id.tvSlideTitle)).getText().toString());
		ViewGroup dots = home.findViewById(R.id.layout_circle_images);
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = ((ViewGroup) dots.getChildAt(i)).getChildAt(0);
			int expected = i == 1 ? R.drawable.main_ad_selected : R.drawable.main_ad_none;
			// Drawables are compared by constant state, because getDrawable returns a new object
			// on each call while sharing the state of one resource.
			assertEquals(main.getResources().getDrawable(expected).getConstantState(),
					dot.getBackground().getConstantState());
		}

		// The drag on the carousel must open the article of the ad on page 1, passing its id and
		// type as extras.
		AppHost.drag(ads, 0.5f, 0.5f, 0.5f, 0.5f);
		Intent article = nextStarted(NewsActivity.class);
		assertEquals(StaticData.g_MainADBean.get(1).getid(), article.getStringExtra("id"));
		assertEquals(StaticData.g_MainADBean.get(1).getart_type(), article.getStringExtra("type"));
	}

	@Test
	public void afterAChannelChangeTheTabsAndPagesFollowTheNewList() {
		MainActivity main = launchToMain();
		Fragment home = page(main, 0);
		Fragment beginners = page(main, 1);
		main.findViewById(R.id.main_btn_AddMenu).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// Saves a new user list directly, then delivers CHANNELRESULT as the editor would.
		ChannelManage.getManage().saveUserChannel(new ArrayList<ChannelBean>(Arrays.asList(
				new ChannelBean(1, "新闻", 0, 1), new ChannelBean(4, "专题", 1, 1),
				new ChannelBean(2, "新手", 2, 1), new ChannelBean(8, "视频", 3, 1))));
		shadowOf(main).receiveResult(request, MainActivity.CHANNELRESULT, null);

		assertEquals("[新闻, 专题, 新手, 视频]", texts(main.findViewById(R.id.view_pager_Indicator)).toString());
		// Existing fragments follow their channel: home stays at 0, and the second channel's
		// fragment moves from 1 to 2, its new place.
		assertSame(home, page(main, 0));
		assertSame(beginners, page(main, 2));
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i < 4; i++) {
			ids.add(((ChannelFragment) page(main, i)).getChannelBean().id);
		}
		// The pages after home follow the saved order, ids 4, 2 and 8.
		assertEquals("[4, 2, 8]", ids.toString());

		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
		// Selecting the new fourth page must load its list, which must include the expected title.
		assertTrue(AppHost.waitFor(() -> page(main, 3).getView() != null
				&& texts(page(main, 3).getView()).contains("一分钟看懂接口"), 10000));
	}

	@Test
	public void aFailedFirstLoadOffersAReloadThatLoadsAgain() throws Exception {
		launch();
		Intent intent = nextStarted(MainActivity.class);
		// The proxy changes only after the splash has started main, so it is main's first load
		// that fails.
		System.setProperty("http.proxyPort", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		View home = page(main, 0).getView();
		View reload = home.findViewById(R.id.click_update_load);
		assertTrue(AppHost.waitFor(() -> reload.getVisibility() == View.VISIBLE, 10000));
		View other = page(main, 1).getView();
		View otherReload = other.findViewById(R.id.click_update_load);
		assertTrue(AppHost.waitFor(() -> otherReload.getVisibility() == View.VISIBLE, 10000));

		// After both reloads, home has 10 rows, the second page has 4, and the reload view is gone
		// again.
		AppHost.startServer();
		reload.performClick();
		otherReload.performClick();
		assertTrue(AppHost.waitFor(() -> rows(home.findViewById(R.id.def_pull_lv)) == 10
				&& rows(other.findViewById(R.id.def_studyFragment_PullList)) == 4, 10000));
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void imagesAreFetchedOnceThenKeptInMemoryAndAsFiles() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://img.newsportal.example/img/123456.png";
		List<Bitmap> got = new ArrayList<Bitmap>();
		new ImageDownloader().imageDownload(url, null, "/tvinformationmarket", activity,
				(bitmap, u, view) -> got.add(bitmap));
		// The callback has not run by the time imageDownload returns, so the first bitmap arrives
		// later.
		assertTrue(got.isEmpty());
		assertTrue(AppHost.waitFor(() -> got.size() == 1, 10000));
		assertNotNull(got.get(0));
		// The first fetch also writes a cache file for the url under the given folder.
		assertTrue(ImageDownloader.getCacheFile(url, "/tvinformationmarket").exists());
		new ImageDownloader().imageDownload(url, null, "/tvinformationmarket", activity,
				(bitmap, u, view) -> got.add(bitmap));
		assertTrue(AppHost.waitFor(() -> got.size() == 2, 10000));
		// The second request yields the very same Bitmap object, so it is served from memory
		// rather than decoded again.
		assertSame(got.get(0), got.get(1));

		new ImageDownloader().imageDownload("http://img.newsportal.example/img/none.png", null,
				"/tvinformationmarket", activity, (bitmap, u, view) -> got.add(bitmap));
		assertTrue(AppHost.waitFor(() -> got.size() == 3, 10000));
		// A url with no image behind it still reaches the callback, with a null bitmap.
		assertNull(got.get(2));
	}

	/**
	 * Waits up to 5000 ms for the fragment's view, but returns the fragment even if the view is
	 * still null.
	 */
	private static Fragment page(MainActivity main, int position) {
		MainAdapter adapter = (MainAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
		Fragment fragment = adapter.getItem(position);
		AppHost.waitFor(() -> fragment.getView() != null, 5000);
		return fragment;
	}
}
