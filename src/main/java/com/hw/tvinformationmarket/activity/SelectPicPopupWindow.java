/*
 * Full-screen popup that lists search results page by page. The constructor builds the list, wires
 * the close control to the caller's listener and requests page 1. Each pull from the end then
 * requests page controller + 1. getSearchList appends a non-empty page to mList, which the adapter
 * shows, and only then advances controller, so a failed or empty page is asked for again on the
 * next pull. Dismissing clears MenuSearchActivity.menuWindow.
 */
package com.hw.tvinformationmarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.adapter.Main_Search_Adapter;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果: lists the articles of one type whose title or subtitle holds the words; pulling up
 * appends the next page, a tap opens the article.
 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Static, so every open instance sends the text of the popup built last.
	 */
	public static String searchtext = "";
	private Activity mActivity;
	private int mSearchType;
	/**
	 * Highest page loaded so far; 0 until the first page arrives.
	 */
	private int controller = 0;
	private ArrayList<ArticleBean> mList = new ArrayList<ArticleBean>();
	private Main_Search_Adapter mAdapter;
	private PullToRefreshListView mListView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick,
			String searchString, int searchtype) {
		super(context);
		mActivity = context;
		mSearchType = searchtype;
		searchtext = searchString;
		View view = LayoutInflater.from(context).inflate(R.layout.search_popup_view, null);
		((TextView) view.findViewById(R.id.search_popup_title)).setText("搜索：" + searchString);
		view.findViewById(R.id.search_popup_close).setOnClickListener(itemsOnClick);
		mListView = (PullToRefreshListView) view.findViewById(R.id.search_popup_list);
		// Only a pull up from the end refreshes; the list is never reloaded from the top.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getSearchList(controller + 1);
			}
		});
		mAdapter = new Main_Search_Adapter(mList, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mActivity, NewsActivity.class);
				// The row's own article goes along, so NewsActivity shows it at once and then
				// loads the full article.
				intent.putExtra("article", (ArticleBean) parent.getItemAtPosition(position));
				mActivity.startActivity(intent);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup and not the activity beneath it takes key input while it shows.
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears MenuSearchActivity's static reference whichever way the popup closes.
				MenuSearchActivity.menuWindow = null;
			}
		});
		AdaptationTools.adapter(view);
		getSearchList(1);
	}

	private void getSearchList(final int nPage) {
		Map<String, String> params = new HashMap<String, String>();
		String[] names = StaticData.SendHttpUrl.URL_GETSEARCHLISTVIEW.m_strPram;
		// Four parameters in the order of the URL_GETSEARCHLISTVIEW names: the type, the page, a
		// page size of 10, and the search text.
		params.put(names[0], "" + mSearchType);
		params.put(names[1], "" + nPage);
		params.put(names[2], "10");
		params.put(names[3], searchtext);
		VolleyUtils.getJsonString(StaticData.appContext,
				StaticData.SendHttpUrl.URL_GETSEARCHLISTVIEW.m_strUrl, params,
				new VolleyUtils.OnSuccessListener() {
					@Override
					public void onSuccessResponse(String response) {
						ArticleListTemplate template = new NewsDao().GetArticleList(response);
						if (template != null && template.getErrno() == 100
								&& template.getInfo() != null && template.getInfo().size() > 0) {
							// controller moves only on a page that has rows. Example: pages 1 and
							// 2 are loaded and page 3 comes back empty; controller stays 2, so the
							// next pull asks for page 3 again.
							controller = nPage;
							mList.addAll(template.getInfo());
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty page 1 means no results at all; a later empty page means
							// the end of the list.
							ToastUtils.showToast(nPage == 1 ? "没有找到相关资讯" : "没有更多了", 2);
						}
						// Called on every outcome, so the pull indicator always goes back.
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast("加载信息失败", 2);
						mListView.onRefreshComplete();
					}
				});
	}
}
