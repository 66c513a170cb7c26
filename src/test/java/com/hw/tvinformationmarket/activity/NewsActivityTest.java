package com.hw.tvinformationmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.AppCase;
import com.hw.tvinformationmarket.AppHost;
import com.hw.tvinformationmarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends AppCase {

	private static final String URL = "http://www.newsportal.example/article/1/101.html";
	private static final String TITLE = "国产电视盒子出货量创年内新高";

	@Test
	public void aTappedRowOpensItsArticleAndEachShareTargetGetsItsUrlAndTitle() {
		MainActivity main = launchToMain();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.def_pull_lv)).getRefreshableView();
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, nextStarted(NewsActivity.class))
				.setup().get();
		assertEquals(TITLE, text(news, R.id.news_title));
		assertTrue(AppHost.waitFor(() -> text(news, R.id.news_content).startsWith("行业机构最新数据显示"), 10000));

		int[] targets = { R.id.share_wechat, R.id.share_webchatmoments, R.id.share_weibo };
		String[] logs = { "WXAPI:share to WeChat session", "WXAPI:share to WeChat timeline", "WeiboShareSDK:share to Weibo" };
		for (int i = 0; i < targets.length; i++) {
			news.findViewById(R.id.news_share).performClick();
			Dialog share = ShadowDialog.getLatestDialog();
			assertTrue(share.isShowing());
			share.findViewById(targets[i]).performClick();
			assertFalse(share.isShowing());
			String tag = logs[i].substring(0, logs[i].indexOf(':'));
			ShadowLog.LogItem last = ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1);
			assertEquals(logs[i].substring(tag.length() + 1) + ": url=" + URL + " title=" + TITLE, last.msg);
		}

		news.doBack(null);
		assertTrue(news.isFinishing());
	}

	@Test
	public void openedFromAnAdItLoadsTheArticleByIdAndType() {
		Intent intent = new Intent().putExtra("id", "401").putExtra("type", "4");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		assertTrue(AppHost.waitFor(() -> text(news, R.id.news_title).length() > 0, 10000));
		assertTrue(text(news, R.id.news_content).length() > 0);
	}

	@Test
	public void aFailedLoadShowsAToastAndKeepsTheScreen() {
		Intent unknown = new Intent().putExtra("id", "999").putExtra("type", "1");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, unknown).setup().get();
		assertTrue(AppHost.waitFor(() -> "网络数据异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(news.isFinishing());

		System.setProperty("http.proxyPort", "1");
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class, unknown).setup().get();
		assertTrue(AppHost.waitFor(() -> "加载信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(offline.isFinishing());
		assertEquals("", text(offline, R.id.news_title));
	}

	private static String text(NewsActivity news, int id) {
		return ((TextView) news.findViewById(id)).getText().toString();
	}
}
