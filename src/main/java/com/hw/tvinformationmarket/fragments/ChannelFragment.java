/*
 * Shows one channel's articles in a pull-to-refresh list and pages them in from the server. The
 * channel must be set with setChannelBeanInfo before the view is built, because its title keys the
 * StaticData.g_ArticleBean cache and its id is sent as the type parameter. Pulling down requests
 * page 1 and replaces the list, and pulling up requests the page after controller and appends it.
 * Worker threads only sleep and then post to mHandler, which starts or ends the refresh indicator
 * on the main thread.
 */
package com.hw.tvinformationmarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.activity.NewsActivity;
import com.hw.tvinformationmarket.adapter.Main_NewsItem_Adapter;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.NetUtil;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelFragment extends Fragment {

	/**
	 * The three layouts hold the list, a loading view and a tap-to-retry view; each change shows
	 * one of them and hides the other two.
	 */
	private LinearLayout m_LayoutPull;
	private LinearLayout m_LayoutRef;
	private LinearLayout m_Layoutload;
	protected PullToRefreshListView mListView;
	/**
	 * Backs the adapter. After a page-1 response it is the same object stored in the cache, so
	 * later appends reach both.
	 */
	private ArrayList<ArticleBean> newsList = null; // 新闻列表
	private Main_NewsItem_Adapter mAdapter = null;

	/**
	 * Last page loaded. It is set to 1 on create and on each page-1 response, and to the returned
	 * page after loading more.
	 */
	private int controller = 0; // 页数
	/**
	 * Time in milliseconds of the last page-1 load. A value of 0 means no load yet, which makes
	 * onCreateView fetch even when a cached list exists.
	 */
	public long m_lRefTime = 0l; // 设置开始进入时间

	private ChannelBean m_ChannelBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsList = new ArrayList<ArticleBean>();
		controller = 1;
	}

	/**
	 * 设置频道信息
	 * **/

	public void setChannelBeanInfo(ChannelBean cTemp) {
		m_ChannelBean = cTemp;
	}

	public ChannelBean getChannelBean() {
		return m_ChannelBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_view_channelfragment, null);
		m_LayoutPull = (LinearLayout) view
				.findViewById(R.id.main_Layout_PullList);
		m_LayoutRef = (LinearLayout) view.findViewById(R.id.main_Layout_ref);
		m_Layoutload = (LinearLayout) view
				.findViewById(R.id.click_update_load);

		// Tapping the retry view shows the loading view and requests page 1, but only when the
		// network is available.
		m_Layoutload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkAvailable(StaticData.appContext)) {
					ToastUtils.showToast("网络不给力", 2);
				} else {
					m_LayoutRef.setVisibility(View.VISIBLE);
					m_LayoutPull.setVisibility(View.GONE);
					m_Layoutload.setVisibility(View.GONE);
					getHttpNewsList("UP");
				}
			}
		});
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.def_studyFragment_PullList);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(myOnRefreshListener);
		mListView.setVisibility(View.VISIBLE);
		mListView.getRefreshableView().setSelector(R.drawable.list_selector);

		// With no cache map at all, nothing is requested here and the list waits for a refresh.
		// With a map but no entry for this title, newsList becomes null and page 1 is fetched.
		if (StaticData.g_ArticleBean != null) {
			newsList = StaticData.g_ArticleBean.get(m_ChannelBean.gettitle());
			if (newsList != null) {
				m_LayoutPull.setVisibility(View.VISIBLE);
				m_LayoutRef.setVisibility(View.GONE);
				m_Layoutload.setVisibility(View.GONE);
				mAdapter = new Main_NewsItem_Adapter(getActivity(), newsList,
						mListView);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new ItemClick());
				mListView.onRefreshComplete();
				// A cached list is shown at once but is still fetched again while no page-1 load
				// has been recorded.
				if (m_lRefTime == 0l) {
					getHttpNewsList("UP");
				}

			} else {
				getHttpNewsList("UP");
			}
		}

		AdaptationTools.adapter(view);
		return view;
	}

	// 开始刷新:
	public void setRefreshing() {
		// 执行线程
		Thread mThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After the 300 ms sleep off the main thread, message 1000 lets mHandler start the
				// refresh on the main thread.
				mHandler.sendEmptyMessage(1000);
			}
		};
		mThread.start();
	}

	// 停止刷新:
	private void stopRefreshing(int nTime) {
		// 执行线程
		final int nUpdataTime = nTime;
		// Waits nTime ms and then posts message 0, which ends the refresh indicator. A value of 0
		// ends it almost at once, while 1500 keeps it on screen briefly after an error.
		Thread mThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(nUpdataTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		mThread.start();
	}

	// 接受mThread的消息
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1000 switches to pull-from-start so the indicator shown is the top one;
			// onPullDownToRefresh then restores BOTH after starting the request.
			if (msg.what == 1000) {
				if (mListView != null) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mListView.setRefreshing();
					// The pull-to-refresh library (2.1.1) calls no listener on setRefreshing, so the
					// refresh that it shows is started here.
					new MyOnRefreshListener().onPullDownToRefresh(mListView);
				}
			} else {
				// 停止刷新:
				mListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 网络请求新闻列表
	 */
	
	public void getHttpNewsList(String type) {
		int nControllerPage;
		// Only "UP" and "DOWN" lead to a request. UP always asks for page 1, and DOWN asks for
		// controller + 1, e.g. page 3 after pages 1 and 2.
		if (type.equals("UP")) {
			nControllerPage = 1;
		} else if (type.equals("DOWN")) {
			nControllerPage = controller + 1;
		} else
			return;
		final long lTime = System.currentTimeMillis();
		// A page-1 request made too soon after the last one is dropped, and IsTimeExecuteNet
		// closes the indicator itself.
		boolean bFlag = IsTimeExecuteNet(m_lRefTime, lTime, nControllerPage);
		if (bFlag) {
			String strHttpUrl = StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strUrl;
			Map<String, String> params = new HashMap<String, String>();
			// Names come from the enum by index: type gets the channel id, page the page number
			// and page_size a fixed 10.
			params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[0],
					"" + m_ChannelBean.getId());
			params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[1],
					"" + nControllerPage);
			params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[2],
					"" + 10);
			VolleyUtils.getJsonString(StaticData.appContext, strHttpUrl,
					params, new VolleyUtils.OnSuccessListener() {
						@Override
						public void onSuccessResponse(String response) {
							NewsDao nDao = new NewsDao();
							ArticleListTemplate articleListTemplate = nDao
									.GetArticleList(response);
							if ((articleListTemplate != null)
									&& (articleListTemplate.getInfo() != null)
									&& (articleListTemplate.getInfo().size() > 0)) {
								m_LayoutPull.setVisibility(View.VISIBLE);
								m_LayoutRef.setVisibility(View.GONE);
								m_Layoutload.setVisibility(View.GONE);
								// The server's current page, not the requested one, decides
								// between replacing and appending.
								int nCurr_page = articleListTemplate
										.getCurr_page();
								if (StaticData.g_ArticleBean == null) {
									StaticData.g_ArticleBean = new HashMap<String, ArrayList<ArticleBean>>();
								}
								// The cache entry is the whole list shown: a first page alone, or
								// the list that a later page is appended to below.
								StaticData.g_ArticleBean.put(
										m_ChannelBean.gettitle(),
										nCurr_page == 1 ? articleListTemplate.getInfo() : newsList);

								stopRefreshing(0);
								// Page 1 resets paging and records lTime for the throttle. It also
								// saves the raw response through NewsDao and builds a new adapter
								// around the new list.
								if (nCurr_page == 1) {
									controller = 1;
									m_lRefTime = lTime;
									if (newsList != null) {
										newsList.clear();
									}
									newsList = articleListTemplate.getInfo();
									nDao.AddStaticNewsInfo(response,
											m_ChannelBean.gettitle()); // 保存文章信息
									mAdapter = new Main_NewsItem_Adapter(
											getActivity(), newsList, mListView);
									mListView.setAdapter(mAdapter);
									mListView
											.setOnItemClickListener(new ItemClick());
								} else {
									// Later pages set controller to the page returned, so the next
									// pull-up asks for the one after it.
									controller = nCurr_page;
									newsList.addAll(articleListTemplate
											.getInfo());
									// With no cache map at start no adapter was built for the list.
									if (mAdapter == null) {
										mAdapter = new Main_NewsItem_Adapter(
												getActivity(), newsList, mListView);
										mListView.setAdapter(mAdapter);
										mListView
												.setOnItemClickListener(new ItemClick());
									}
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// The retry view appears only when there is no list; a list
								// already on screen stays, with just a toast.
								if (newsList == null) {
									m_Layoutload.setVisibility(View.VISIBLE);
									m_LayoutRef.setVisibility(View.GONE);
									m_LayoutPull.setVisibility(View.GONE);
								}
								ToastUtils.showToast("网络数据异常", 2);
								stopRefreshing(1500);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (newsList == null) {
								m_Layoutload.setVisibility(View.VISIBLE);
								m_LayoutRef.setVisibility(View.GONE);
								m_LayoutPull.setVisibility(View.GONE);
							}
							ToastUtils.showToast("加载信息失败", 2);
							stopRefreshing(1500);
						}
					});
		}
	}

	/**
	 * Returns false only for page 1 when at most g_RefTime ms have passed since l_UrlNetTime. With
	 * g_RefTime 5000, a last load at 100000 and now 103000, the gap of 3000 is not above 5000, so
	 * the request is skipped. Later pages are never held back.
	 */
	public boolean IsTimeExecuteNet(long l_UrlNetTime, long lTimeTemp,
			int nPage) {
		boolean bFlag = true;
		// 距上次刷新不超过g_RefTime时不能连续刷新第一页
		if (((lTimeTemp - l_UrlNetTime) <= StaticData.g_RefTime)
				&& (nPage == 1)) {
			stopRefreshing(1500);
			bFlag = false;
		}
		return bFlag;
	}

	/**
	 * ListView Item点击事件
	 */
	public final class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the main activity's slide menu is open, a tap only closes the menu instead of
			// opening an article.
			if (MainActivity.openmenu == 1) {
				MainActivity.slideMenu.closeMenu();
				MainActivity.openmenu = 0;
			} else {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						NewsActivity.class);
				// Positions run one higher than newsList indexes, so position 1 opens
				// newsList.get(0).
				intent.putExtra("article", newsList.get(position-1));
				startActivity(intent);
			}
		}
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(refreshView.getContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (NetUtil.isNetworkAvailable(StaticData.appContext)) {
				// 刷新
				getHttpNewsList("UP");
			} else {
				ToastUtils.showToast("网络不给力", 2);
				stopRefreshing(1500);
			}
			// Restores BOTH after the handler's PULL_FROM_START switch, so pulling up works again.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(refreshView.getContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Requests the page after controller; with no network it only closes the indicator
			// after 1500 ms.
			if (NetUtil.isNetworkAvailable(StaticData.appContext)) {
				// 加载更多
				getHttpNewsList("DOWN");
			} else {
				ToastUtils.showToast("网络不给力", 2);
				stopRefreshing(1500);
			}
		}
	}
	
}
