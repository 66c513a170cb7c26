/*
 * Hosts a swipeable tab strip of channel pages beside a slide-out menu. onCreate wires the views,
 * then initData copies the user's channel list from StaticData into mUserMenu and builds one
 * fragment per channel: a MainFragment for the channel whose id is 1 and a ChannelFragment for
 * every other. When ChannelActivity returns CHANNELRESULT, initData runs again, keeping fragments
 * whose channel id still appears and creating fragments for new ids. The static slideMenu and
 * openmenu fields track the menu. Pager and indicator events close an open menu, and selecting a
 * page may ask its fragment to refresh.
 */
package com.hw.tvinformationmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.adapter.MainAdapter;
import com.hw.tvinformationmarket.base.BaseActivity;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.fragments.ChannelFragment;
import com.hw.tvinformationmarket.fragments.MainFragment;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.view.SlideMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ArticleBean> implements
		OnClickListener, OnPageChangeListener {

	/**
	 * Request code for ChannelActivity; onActivityResult rebuilds the pages only when this request
	 * comes back with CHANNELRESULT.
	 */
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	protected View rootView;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	/**
	 * Filled by initUserChannalList; entry i gives the tab title and channel for mFragments entry
	 * i.
	 */
	private List<ChannelBean> mUserMenu = new ArrayList<ChannelBean>();
	private MainAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Static, so the menu state can be read without an activity instance. openmenu is 1 after the
	 * title button opens the menu and 0 after any path closes it.
	 */
	public static SlideMenu slideMenu = null;
	public static int openmenu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rootView = findViewById(R.id.activity_main);
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		ImageView menuImg = (ImageView) findViewById(R.id.title_bar_menu_btn);
		menuImg.setOnClickListener(this);

		// initView has to run first, because initFragments in initData hands the adapter to mPager
		// and mIndicator.
		initView();
		initData();
		AdaptationTools.adapter(rootView);
	}

	private void initView() {

		mIndicator = (TabPageIndicator) findViewById(R.id.view_pager_Indicator);
		mPager = (ViewPager) findViewById(R.id.view_pager);

		LinearLayout tvhomeMenuSearch = (LinearLayout) findViewById(R.id.tvhome_menu_search);
		tvhomeMenuSearch.setOnClickListener(this);
		ImageView img_AddMenu = (ImageView) findViewById(R.id.main_btn_AddMenu);
		img_AddMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent_channel = new Intent(getApplicationContext(),
						ChannelActivity.class);
				startActivityForResult(intent_channel, CHANNELREQUEST);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	private void initData() {
		initUserChannalList();
		initFragments();
	}

	/**
	 * Only title and id are copied, so orderId and selected on these beans keep ChannelBean's
	 * defaults, and initFragments passes those defaults on to ChannelFragments.
	 */
	private ChannelBean setPagerTitle(String strTemp, int nid) {
		ChannelBean cItem = new ChannelBean();
		cItem.title = strTemp;
		cItem.id = nid;
		return cItem;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_menu_btn:

			// Toggle: opens the menu when the main screen is showing, otherwise closes it, keeping
			// openmenu in step.
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
				openmenu = 1;
			} else {
				slideMenu.closeMenu();
				openmenu = 0;
			}

			break;
		case R.id.tvhome_menu_search:
			// The menu is closed before leaving for the search screen.
			slideMenu.closeMenu();
			openmenu = 0;
			// 搜索
			Intent intent2 = new Intent();
			intent2.setClass(this, MenuSearchActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int status) {
		switch (status) {
		case ViewPager.SCROLL_STATE_IDLE:
			// Only the idle state sets the shared flag; dragging and settling leave it as it is.
			StaticData.g_OpenSearchView = 1;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	protected void initUserChannalList() {
		// Cleared first so that rerunning after a channel edit replaces the list instead of
		// appending to it.
		mUserMenu.clear();
		List<ChannelBean> listTemp = StaticData.getUserAppChannel();
		for (int i = 0; i < listTemp.size(); i++) {
			mUserMenu.add(setPagerTitle(listTemp.get(i).title,
					listTemp.get(i).id));
		}
	}

	protected void initFragments() {
		// First build, when no fragments exist yet. For menu ids [1, 5, 7] this makes a
		// MainFragment (orderId 1, selected 1) followed by ChannelFragments for 5 and 7.
		if (mFragments != null && mFragments.size() == 0) {
			for (int i = 0; i < mUserMenu.size(); i++) {
				// The id's string form is compared with "1" to choose the home page type.
				if (("" + mUserMenu.get(i).id).equals("1")) {
					MainFragment mMainFragment = new MainFragment();
					ChannelBean cItem = new ChannelBean();
					cItem.id = mUserMenu.get(i).id;
					cItem.title = mUserMenu.get(i).title;
					cItem.orderId = i + 1;
					cItem.selected = 1;
					mMainFragment.setChannelBeanInfo(cItem);
					mFragments.add(mMainFragment);

				} else {
					ChannelFragment cFragment = new ChannelFragment();
					ChannelBean cItem = new ChannelBean();
					cItem.id = mUserMenu.get(i).id;
					cItem.title = mUserMenu.get(i).title;
					cItem.orderId = mUserMenu.get(i).orderId;
					cItem.selected = mUserMenu.get(i).selected;
					cFragment.setChannelBeanInfo(cItem);
					mFragments.add(cFragment);
				}
			}
		} else {
			// Rebuild path: slot 0 keeps the existing home fragment, so the first menu entry is
			// expected to stay the home channel.
			ArrayList<Fragment> fragmentListTemp = new ArrayList<Fragment>();
			// 先判我最顶栏目里的Id是否在我Fragment列表里有，如果有在原fragmentlisttemp添加对也的id，如果没有新收集
			boolean bFlag = false;
			int nUserMenuCount = mUserMenu.size();
			int nIndex = 0;
			for (int i = 0; i < nUserMenuCount; i++) {
				if (i == 0) {// 第一栏目是主页就等于不动
					fragmentListTemp.add(mFragments.get(0));
					nIndex++;
					if (nUserMenuCount == 1) {
						break;
					}
				} else {
					if (mFragments != null && mFragments.size() > 1) {
						// Searches old ChannelFragments from index 1 for the same id. A match is
						// moved to the new list and removed from the old one, so it cannot match
						// twice. For old [home, 5, 7] and menu [1, 7, 9]: 7 is reused, 9 gets a
						// new fragment, and 5 is dropped by the clear below.
						for (int j = 1; j < mFragments.size(); j++) {
							ChannelBean cItem = ((ChannelFragment) mFragments
									.get(j)).getChannelBean();
							// 头部栏目里面如果有这个ID就在桌面上把这个ChannelFragment给添加到从表里
							if (mUserMenu.get(i).id.equals(cItem.id)) {
								bFlag = true;
								fragmentListTemp.add(mFragments.get(j));
								mFragments.remove(j);// 地毯式地把能对应上的都搂到我们的Temp里
								nIndex++;// 从表加一
								break;
							}
						}
					}

					if (!bFlag) {// 如果有false
									// 就代表mUserMenu.get(i).id在mFragments没有对应上，如果没有对应上就是去创建一个
						ChannelFragment cFragment = new ChannelFragment();
						ChannelBean cItem = new ChannelBean();
						cItem.id = mUserMenu.get(i).id;
						cItem.title = mUserMenu.get(i).title;
						cItem.orderId = mUserMenu.get(i).orderId;
						cItem.selected = mUserMenu.get(i).selected;
						cFragment.setChannelBeanInfo(cItem);
						fragmentListTemp.add(cFragment);

						nIndex++;
					}
					bFlag = false;
					// Stops once every menu entry has a fragment.
					if (nIndex == nUserMenuCount) {
						break;
					}

				}
			}
			mFragments.clear();
			mFragments = fragmentListTemp;
		}
		// A fresh adapter is set on every call, so the pager shows the rebuilt list in mUserMenu
		// order.
		mAdapter = new MainAdapter(getSupportFragmentManager(), mFragments);
		mAdapter.setPagerTitle(mUserMenu);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the tab strip only closes an open menu.
				if (openmenu == 1) {
					slideMenu.closeMenu();
					openmenu = 0;

				}
			}
		});
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With the menu closed, the selected page refreshes only if IsTimeExecuteNet
				// approves its last refresh time against now. With the menu open, the selection
				// just closes the menu.
				if (openmenu == 0) {
					String strMenuId = "" + mUserMenu.get(position).id;
					long lCurrentTime = System.currentTimeMillis();
					if (strMenuId.equals("1")) {
						MainFragment mMainFragment = (MainFragment) mFragments
								.get(position);
						boolean bFlag = mMainFragment.IsTimeExecuteNet(
								mMainFragment.m_lRefTimeNews, lCurrentTime, 2,
								1);
						if (bFlag)
							mMainFragment.setRefreshing();
					} else {
						ChannelFragment mChannelFrament = (ChannelFragment) mFragments
								.get(position);
						LogUtil.i(mChannelFrament.getChannelBean().title
								+ "  mMainFragment.m_lRefTimeNews:====="
								+ mChannelFrament.m_lRefTime);
						boolean bFlag = mChannelFrament.IsTimeExecuteNet(
								mChannelFrament.m_lRefTime, lCurrentTime, 1);
						if (bFlag)
							mChannelFrament.setRefreshing();
					}
				} else {
					slideMenu.closeMenu();
					openmenu = 0;

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Any scroll closes an open menu.
				if (openmenu == 1) {
					slideMenu.closeMenu();
					openmenu = 0;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (openmenu == 1) {
					slideMenu.closeMenu();
					openmenu = 0;

				}

			}
		});
	}

	/**
	 * Time of the last back press; starting at 0 makes the first press show the toast.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back within 2000 ms ends the process. Presses at t and t+1500 exit; at t
			// and t+2500 the toast shows again and the timer restarts.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtils.showToast("再按一次退出程序", 2);
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			// Back is consumed in both cases, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case CHANNELREQUEST:
			if (resultCode == CHANNELRESULT) {
				initData();
				// The indicator is notified after initData so the tab titles follow the new
				// channel list.
				mIndicator.notifyDataSetChanged();
				LogUtil.i("menu有改变");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
