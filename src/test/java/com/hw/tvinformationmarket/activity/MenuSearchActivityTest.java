package com.hw.tvinformationmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.AppCase;
import com.hw.tvinformationmarket.AppHost;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.entity.ArticleBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MenuSearchActivityTest extends AppCase {

	@Test
	public void wordsOfOneTypeListTheMatchingArticlesAndATapOpensOne() {
		MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
		TextView beginners = search.findViewById(R.id.menu_search_reviewid);
		beginners.performClick();
		assertEquals(search.getResources().getColor(R.color.menu_search_btn), beginners.getCurrentTextColor());
		assertEquals(search.getResources().getColor(R.color.menu_search_text),
				((TextView) search.findViewById(R.id.menu_search_newsid)).getCurrentTextColor());
		ListView results = enter(search, "电视盒子");
		assertTrue(AppHost.waitFor(() -> rows(results) == 1, 10000));
		assertEquals("电视盒子", SelectPicPopupWindow.searchtext);
		ArticleBean found = (ArticleBean) results.getItemAtPosition(1);
		assertEquals("2", found.getArt_type());

		results.performItemClick(results.getChildAt(1), 1, 1);
		Intent open = nextStarted(NewsActivity.class);
		assertEquals(found.getId(), ((ArticleBean) open.getSerializableExtra("article")).getId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's screen, where the results run taller
	public void pullingUpAppendsTheNextPageAndNoMatchSaysSo() {
		MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
		ListView results = enter(search, "");
		assertTrue(AppHost.waitFor(() -> rows(results) == 10, 10000));
		AppHost.pull((PullToRefreshListView) results.getParent().getParent(), true);
		assertTrue(AppHost.waitFor(() -> rows(results) == 20, 10000));

		MenuSearchActivity.menuWindow.dismiss();
		ListView none = enter(search, "没有这个词");
		assertTrue(AppHost.waitFor(() -> "没有找到相关资讯".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(0, rows(none));
	}

	@Test
	public void closingTheResultsLetsTheNextEnterSearchAgain() {
		MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
		enter(search, "电视");
		SelectPicPopupWindow first = MenuSearchActivity.menuWindow;
		key(search, KeyEvent.ACTION_UP);
		assertTrue(first == MenuSearchActivity.menuWindow && first.isShowing());

		first.getContentView().findViewById(R.id.search_popup_close).performClick();
		assertNull(MenuSearchActivity.menuWindow);
		enter(search, "评测");
		assertNotSame(first, MenuSearchActivity.menuWindow);
		assertTrue(MenuSearchActivity.menuWindow.isShowing());
	}

	/** Types the words and presses Enter; the results list of the search that opens. */
	private static ListView enter(MenuSearchActivity search, String words) {
		((EditText) search.findViewById(R.id.menu_search_content)).setText(words);
		key(search, KeyEvent.ACTION_DOWN);
		View popup = MenuSearchActivity.menuWindow.getContentView();
		return ((PullToRefreshListView) popup.findViewById(R.id.search_popup_list)).getRefreshableView();
	}

	private static void key(MenuSearchActivity search, int action) {
		long now = SystemClock.uptimeMillis();
		search.findViewById(R.id.menu_search_content)
				.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_ENTER, 0));
	}
}
