/*
 * Shows one channel's news articles in a pull-to-refresh list, with an image ad carousel added as
 * a list header. onCreateView looks up the channel's cached articles in StaticData.g_ArticleBean,
 * keyed by the channel title. It requests ads and the first page when the title has no entry, or
 * when either refresh timestamp is still zero. Pulling down loads page 1 and replaces the list,
 * while pulling up loads the page after `controller` and appends it. Responses update the shared
 * static caches, the adapters and three exclusive layouts: list, loading and tap-to-reload.
 * setChannelBeanInfo must run before onCreateView, because the cache lookup reads
 * m_ChannelBean.title.
 */
package com.hw.tvinformationmarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.activity.NewsActivity;
import com.hw.tvinformationmarket.adapter.Main_Ad_Adapter;
import com.hw.tvinformationmarket.adapter.Main_NewsItem_Adapter;
import com.hw.tvinformationmarket.dao.ADDao;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.MainADBean;
import com.hw.tvinformationmarket.entity.MainADBeanHttp;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.hw.tvinformationmarket.utils.NetUtil;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VolleyUtils;
import com.hw.tvinformationmarket.view.MainADLayout;
import com.hw.tvinformationmarket.view.SlippageViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 主新闻页
 */
public class MainFragment extends Fragment implements SlippageViewPager.onSimpleClickListener {

    /**
     * Must be called before the view is created: the channel title is the key for both the article
     * cache and the saved news data.
     */
    public void setChannelBeanInfo(ChannelBean cTemp) {
        this.m_ChannelBean = cTemp;
    }

    public ChannelBean getChannelBean() {
        return m_ChannelBean;
    }

    private ChannelBean m_ChannelBean = null;
    /**
     * The list the news adapter displays. It is replaced on a page-1 load and appended to on later
     * pages, and stays null after onCreateView when the cache has no entry for the channel.
     */
    private ArrayList<ArticleBean> newsList = null;

    private SlippageViewPager mPager = null;
    /**
     * One dot per ad, indexed like StaticData.g_MainADBean and the pager pages.
     */
    private ImageView[] mImageCircleViews = null;
    /**
     * True when the last touch decision was horizontal; ACTION_CANCEL uses it to decide whether to
     * hand touches back to the parent list.
     */
    private boolean mIsBeingDragged = true;
    private float mLastMotionX, mLastMotionY;
    /**
     * Absolute movement summed since the last ACTION_DOWN, compared to decide whether a gesture
     * belongs to the pager or to the list.
     */
    private float xDistance, yDistance;
    private Main_NewsItem_Adapter mAdapter = null;
    private Main_Ad_Adapter mAdapter_mainAD = null;
    private MainADLayout mSlideLayout = null;
    private TextView mSlideTitle = null;
    /**
     * Last news page loaded; a pull-up requests controller + 1.
     */
    private int controller = 0;
    /**
     * Time in ms of the last accepted ad response; 0 means none yet and forces a fetch in
     * onCreateView.
     */
    private long m_lRefTimeAD = 0;
    /**
     * Same as m_lRefTimeAD but for page 1 of the news list; only page-1 successes set it.
     */
    public long m_lRefTimeNews = 0;
    View mAdView = null;
    ViewGroup mImageGroupCircleView = null;

    protected PullToRefreshListView mListView = null;
    /**
     * These three layouts are toggled so that exactly one is visible: the list, the loading view
     * or the tap-to-reload view.
     */
    private LinearLayout m_LayoutPull = null;
    private LinearLayout m_LayoutRef = null;
    private LinearLayout m_Layoutload = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsList = new ArrayList<ArticleBean>();
        controller = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_view_fragment, null);

        m_LayoutPull = (LinearLayout) view
                .findViewById(R.id.main_Layout_PullList);
        m_LayoutRef = (LinearLayout) view.findViewById(R.id.main_Layout_ref);
        m_Layoutload = (LinearLayout) view.findViewById(R.id.click_update_load);
        // Tap-to-reload: only with a network does it switch to the loading layout and request ads
        // and page 1 again.
        m_Layoutload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvailable(StaticData.appContext)) {
                    ToastUtils.showToast("网络不给力", 2);
                } else {
                    m_LayoutRef.setVisibility(View.VISIBLE);
                    m_LayoutPull.setVisibility(View.GONE);
                    m_Layoutload.setVisibility(View.GONE);
                    getHttpADList();
                    getHttpNewsList("UP");// 下载新闻
                }
            }
        });

        mListView = (PullToRefreshListView) view
                .findViewById(R.id.def_pull_lv);
        MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
        // BOTH enables pull-down (page 1) and pull-up (next page) on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(myOnRefreshListener);// PullToRefreshListView
        mListView.setVisibility(View.VISIBLE);
        mListView.getRefreshableView().setSelector(R.drawable.list_selector);

        // Must follow the mListView assignment, since addHeadView reads the list's header count.
        addHeadView(inflater);

        // When the global cache map is null, nothing is shown or requested here.
        if (null != StaticData.g_ArticleBean) {
            // Takes the cached list object itself, so appends on later pages also change this
            // cache entry.
            newsList = StaticData.g_ArticleBean.get(m_ChannelBean.title);
            if (newsList != null) {
                m_LayoutPull.setVisibility(View.VISIBLE);
                m_LayoutRef.setVisibility(View.GONE);
                m_Layoutload.setVisibility(View.GONE);
                mAdapter = new Main_NewsItem_Adapter(getActivity(), newsList,
                        mListView);
                mListView.setAdapter(mAdapter); // PullToRefreshListView
                mListView.setOnItemClickListener(new ItemClick());
                mListView.onRefreshComplete();

                // 网络获取间隔处理
                if (m_lRefTimeAD == 0 || m_lRefTimeNews == 0) {
                    getHttpADList();
                    getHttpNewsList("UP");
                }
            } else {
                // No cache entry for this channel: newsList is null and the layouts stay as
                // inflated until a response arrives.
                getHttpADList();
                getHttpNewsList("UP");
            }
        }
        AdaptationTools.adapter(view);
        return view;
    }

    /**
     * Called with an inflater from onCreateView to build the header, and with null after new ads
     * arrive, to rebuild the dots, title and pager adapter on the existing header views.
     */
    private void addHeadView(LayoutInflater inflater) {
        if (null != inflater) {
            mAdView = inflater.inflate(R.layout.main_playad_view, null);
            mPager = (SlippageViewPager) mAdView
                    .findViewById(R.id.mian_ad_imgslidepage);
            mImageGroupCircleView = (ViewGroup) mAdView
                    .findViewById(R.id.layout_circle_images);
            mSlideTitle = (TextView) mAdView.findViewById(R.id.tvSlideTitle);
            mSlideTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.openmenu == 1) {
                        MainActivity.slideMenu.closeMenu();
                        MainActivity.openmenu = 0;// 设置滑动标识
                    }
                }
            });

            AdaptationTools.adapter(mAdView);
        }
        // Without cached ads the header keeps an empty pager and no dots.
        if (StaticData.g_MainADBean != null
                && StaticData.g_MainADBean.size() > 0) {
            // One URL per ad in cache order, so pager page i, dot i and g_MainADBean.get(i) all
            // refer to the same ad.
            final int nAdCount = StaticData.g_MainADBean.size();
            String[] strUrlImg = new String[nAdCount];
            for (int i = 0; i < nAdCount; i++) {
                strUrlImg[i] = StaticData.g_MainADBean.get(i).getimg_url();
            }
            mImageCircleViews = new ImageView[nAdCount]; // 小图标数量
            mSlideLayout = new MainADLayout(StaticData.appContext);
            mSlideLayout.setCircleImageLayout(nAdCount);

            // Clearing first keeps a rebuild from stacking a second set of dots.
            mImageGroupCircleView.removeAllViews();
            // 绑定显示小圆点数量并显示
            for (int i = 0; i < nAdCount; i++) {
                mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i); // 圆点UI（显示图标）
                mImageGroupCircleView.addView(mSlideLayout.getLinearLayout(
                        mImageCircleViews[i], 10, 10)); // 植入圆点UI（圆点图标和宽高度）
            }
            // Starts with the first ad's title; ImagePageChangeListener updates it on page
            // changes.
            String strTitle0 = StaticData.g_MainADBean.get(0).gettitle();
            mSlideTitle.setText(strTitle0);// Title
            // *********************加载图片******************************
            mAdapter_mainAD = new Main_Ad_Adapter(StaticData.appContext,
                    nAdCount, strUrlImg);
            mPager.setAdapter(mAdapter_mainAD);
            mPager.setOnSimpleClickListener(this);// 绑定内部点击处理回调监听
            mPager.setOnPageChangeListener(new ImagePageChangeListener());
            // The gesture detector is always fed so that single taps reach
            // setOnSimpleClickListenr. When the slide menu is open, the touch closes it and is
            // consumed. Otherwise the movement decides whether the parent list may intercept.
            mPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPager.getGestureDetector().onTouchEvent(event); // 手势检测
                    if (MainActivity.openmenu == 1) {
                        MainActivity.slideMenu.closeMenu();
                        MainActivity.openmenu = 0;// 设置滑动标识
                    } else {
                        float curX = event.getRawX();
                        float curY = event.getRawY();
                        switch (event.getAction()) {
                            // Falls through on purpose: after the reset, the MOVE logic sees zero
                            // diffs, which count as equal, so the pager claims the gesture from
                            // its first event.
                            case MotionEvent.ACTION_DOWN:
                                yDistance = xDistance = 0f;
                                mLastMotionX = curX;
                                mLastMotionY = curY;
                                // 继续执行 ACTION_MOVE 的处理
                            case MotionEvent.ACTION_MOVE:
                                // Example: a move from (100, 200) to (130, 210) adds 30 to
                                // xDistance and 10 to yDistance. Since 30 > 10, the pager keeps
                                // the gesture and the list cannot scroll.
                                final float xDiff = Math.abs(curX - mLastMotionX);
                                final float yDiff = Math.abs(curY - mLastMotionY);
                                xDistance += xDiff;
                                yDistance += yDiff;

                                // Equal distances, within a float tolerance, count as horizontal.
                                if (xDistance > yDistance
                                        || (Math.abs(xDistance - yDistance) < 0.00001f)) {
                                    mIsBeingDragged = true;
                                    mLastMotionX = curX;
                                    mLastMotionY = curY;
                                    v.getParent().requestDisallowInterceptTouchEvent(
                                            true);
                                } else {
                                    mIsBeingDragged = false;
                                    v.getParent().requestDisallowInterceptTouchEvent(
                                            false);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                LogUtil.i("点击加载");
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                // Gives touches back to the parent only if the pager had claimed
                                // them.
                                if (mIsBeingDragged) {
                                    v.getParent().requestDisallowInterceptTouchEvent(
                                            false);
                                }
                                break;
                        }
                        // Returning false lets the pager still process the event itself.
                        return false;
                    }
                    return true;

                }
            });
        }
        // The code expects exactly one header before the ad view is added. Adding only at that
        // count keeps a rebuild from inserting mAdView twice, and leaves two headers, which
        // ItemClick skips.
        if (mListView.getRefreshableView().getHeaderViewsCount() == 1) {// 添加头
            mListView.getRefreshableView().addHeaderView(mAdView);
        }
        LogUtil.i("count===" + mListView.getRefreshableView().getHeaderViewsCount());
    }

    /**
     * Keeps the slide title and dot highlight in step with the visible ad page.
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            // Uses the page index directly on the ad cache, which relies on the pager adapter
            // having been built from that same list.
            String strADTitle = StaticData.g_MainADBean.get(index).gettitle();
            mSlideTitle.setText(strADTitle);
            // Each pass re-marks the selected dot and clears any other. Example: 3 ads, index 1:
            // dot 1 is selected, and dots 0 and 2 are cleared.
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[index]
                        .setBackgroundResource(R.drawable.main_ad_selected);
                if (index != i) {
                    mImageCircleViews[i]
                            .setBackgroundResource(R.drawable.main_ad_none);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * ListView Item单击事件 Intent传递String类型
     *
     */
    public final class ItemClick implements android.widget.AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, // The AbsListView where
                                                    // the click happened
                View arg1, // The view within the AbsListView that was clicked
                int index, // The position of the view in the list
                long arg3 // The row id of the item that was clicked
        ) {
            // A tap opens the article only while the slide menu is closed; otherwise it just
            // closes the menu.
            if (MainActivity.openmenu == 0) {
                // The header rows hold no article.
                if (index < 2) {
                    return;
                }
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        NewsActivity.class);
                // With two header rows, list position 2 maps to newsList.get(0). The bean goes
                // into the Intent as an extra, so ArticleBean has to be Serializable or
                // Parcelable.
                intent.putExtra("article",
                        newsList.get(index - 2)); // SlideMenu
                // HeadView
                startActivity(intent);
            } else {
                MainActivity.slideMenu.closeMenu();
                MainActivity.openmenu = 0;// 设置滑动标识
            }
        }
    }

    /**
     * 内部点击事件回调处理
     */
    @Override
    public void setOnSimpleClickListenr(int position) {
        // Single-tap callback from the pager, where position is the ad index. It sends the ad's id
        // and article type to NewsActivity instead of a full article bean.
        if (MainActivity.openmenu == 0) {
            MainADBean ad = StaticData.g_MainADBean.get(position);
            if (ad != null) {
                Intent intent = new Intent(StaticData.appContext,
                        NewsActivity.class);
                intent.putExtra("id", ad.getid());
                intent.putExtra("type", ad.getart_type());

                LogUtil.e("id==" + ad.getid());
                LogUtil.e("type==" + ad.getart_type());
                LogUtil.e("type==" + ad.gettitle());

                startActivity(intent);
            }
        } else {
            MainActivity.slideMenu.closeMenu();
            MainActivity.openmenu = 0;// 设置滑动标识
        }
    }

    /**
     * Waits 300 ms on a background thread, then posts message 1000 so that the refresh header is
     * shown and page 1 is loaded on the handler's thread.
     */
    public void setRefreshing() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(1000);
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1000 starts a
     * refresh; any other message, such as the 0 sent by stopRefreshing, ends it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                LogUtil.e("开始刷新");
                // PULL_FROM_START makes setRefreshing show the top header; onPullDownToRefresh
                // restores BOTH.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.setRefreshing();
                // The pull-to-refresh library (2.1.1) calls no listener on setRefreshing, so the
                // refresh that it shows is started here.
                new MyOnRefreshListener().onPullDownToRefresh(mListView);
            } else {
                mListView.onRefreshComplete();
            }
        }
    };

    /**
     * Ends the refresh indicator 1500 ms later through the handler. It is called after every
     * finished, failed or throttled news load, since the list only stops refreshing when told.
     */
    private void stopRefreshing() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Pull-down requests page 1 ("UP") and pull-up the next page ("DOWN"); without a network each
     * shows a toast and ends the indicator.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Shows the current date and time, abbreviated, as the last-updated label.
            String label = DateUtils.formatDateTime(refreshView.getContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (!NetUtil.isNetworkAvailable(StaticData.appContext)) {
                ToastUtils.showToast("网络不给力", 2);
                stopRefreshing();
            } else {
                LogUtil.i("此处执行下拉刷新");
                getHttpNewsList("UP");
            }

            // Restores pull-up after setRefreshing switched the mode to PULL_FROM_START.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetUtil.isNetworkAvailable(StaticData.appContext)) {
                ToastUtils.showToast("网络不给力", 2);
                stopRefreshing();
            } else {
                LogUtil.i("此处执行上拉刷新");
                getHttpNewsList("DOWN");
            }
        }
    }

    /**
     * 获取广告数据
     */
    protected void getHttpADList() {
        // Throttled through IsTimeExecuteNet type 1: nothing is sent while the last accepted ad
        // response is no more than g_RefTime ms old. A refused ad request does not end the refresh
        // indicator.
        final long lTime = System.currentTimeMillis();
        boolean bFlag = IsTimeExecuteNet(m_lRefTimeAD, lTime, 1, 1);
        if (bFlag)// 是否可以执行网络
        {
            String strUrl = StaticData.SendHttpUrl.URL_GETMAINAD.m_strUrl;
            VolleyUtils.getJsonString(StaticData.appContext, strUrl, null,
                    new VolleyUtils.OnSuccessListener() {

                        @Override
                        public void onSuccessResponse(String strResponse) {
                            LogUtil.i(strResponse);
                            ADDao adDao = new ADDao();
                            MainADBeanHttp ADBeanHttp = adDao.GetADList(strResponse);
                            // An empty or unparsable response leaves m_lRefTimeAD unchanged, so
                            // the next call tries again.
                            if (ADBeanHttp == null
                                    || ADBeanHttp.getInfo() == null
                                    || ADBeanHttp.getInfo().size() <= 0) {
                                ToastUtils.showToast("网络数据异常", 2);
                                stopRefreshing();
                            } else {
                                int nCode = ADBeanHttp.getErrno();
                                String strMsg = ADBeanHttp.getErrstr();
                                // Ads are only accepted when errno is 100 and errstr is "ok"; any
                                // other result is dropped without a message.
                                if (nCode == 100 && strMsg != null && strMsg.equals("ok")) {
                                    ArrayList<MainADBean> adBean = ADBeanHttp.getInfo();
                                    if (adBean != null && adBean.size() > 0) {
                                        m_lRefTimeAD = lTime;
                                        ADDao addao = new ADDao();
                                        // Stores the raw response through ADDao and replaces the
                                        // shared ad list that addHeadView and the page listener
                                        // read.
                                        addao.AddMainADInfo(strResponse);// 保存广告数据
                                        StaticData.g_MainADBean = adBean;// 存储广告数据
                                        // A null inflater makes addHeadView rebuild the ad parts
                                        // on the header that already exists, instead of inflating
                                        // a new one.
                                        addHeadView(null);
                                        mAdapter_mainAD.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // A network error is only logged; it neither shows a toast nor ends
                            // the refresh indicator.
                            LogUtil.i(arg0);
                        }
                    });
        }
    }

    /**
     * 通过网络获取新闻信息
     *
     * @param type 更新方式：UP下拉;DOWN上拉
     */
    public void getHttpNewsList(String type) {
        // Maps the direction to a page: "UP" gives 1, and "DOWN" gives controller + 1 (controller
        // 3 requests page 4). Any other value returns without a request and without ending the
        // refresh.
        int nControllerPage = 0;
        if (type.equals("UP")) {
            nControllerPage = 1;
        } else if (type.equals("DOWN")) {
            nControllerPage = controller + 1;
        } else {// 预处理
            return;
        }

        final long lTime = System.currentTimeMillis();
        // Type 2 throttles only page 1; a later page is always requested. When page 1 is refused,
        // IsTimeExecuteNet ends the refresh itself.
        boolean bFlag = IsTimeExecuteNet(m_lRefTimeNews, lTime, 2, nControllerPage);
        if (bFlag) {
            String strHttpUrl = StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strUrl;
            final int nPageIndex = nControllerPage;
            Map<String, String> params = new HashMap<String, String>();
            // The three query values are sent as strings under the parameter names defined for
            // this URL; the second is the requested page.
            params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[0], "1");
            params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[1], ""
                    + nPageIndex);
            params.put(StaticData.SendHttpUrl.URL_GETNEWSLIST_TID.m_strPram[2], "10");
            VolleyUtils.getJsonString(StaticData.appContext, strHttpUrl, params,
                    new VolleyUtils.OnSuccessListener() {
                        @Override
                        public void onSuccessResponse(String response) {
                            LogUtil.i("数据：" + response);
                            NewsDao nDao = new NewsDao();
                            ArticleListTemplate articleListTemplate = nDao.GetArticleList(response);
                            // On an empty or unparsable result, the tap-to-reload view appears
                            // only if nothing is shown yet; an existing list stays visible.
                            if ((articleListTemplate == null || articleListTemplate.getInfo() == null || articleListTemplate.getInfo().size() <= 0)) {
                                if (newsList == null) {
                                    m_Layoutload.setVisibility(View.VISIBLE);
                                    m_LayoutRef.setVisibility(View.GONE);
                                    m_LayoutPull.setVisibility(View.GONE);
                                }
                                ToastUtils.showToast("网络数据异常", 2);
                                stopRefreshing();
                            } else {
                                m_LayoutPull.setVisibility(View.VISIBLE);
                                m_LayoutRef.setVisibility(View.GONE);
                                m_Layoutload.setVisibility(View.GONE);
                                // The page number from the server, not the one requested, decides
                                // whether to replace or append.
                                int nCurr_page = articleListTemplate.getCurr_page();
                                if (StaticData.g_ArticleBean == null) {
                                    StaticData.g_ArticleBean = new HashMap<String, ArrayList<ArticleBean>>();
                                }
                                // The channel's cache entry is the whole list shown: a first page
                                // alone, or the list that a later page is appended to below.
                                StaticData.g_ArticleBean.put(m_ChannelBean.title, nCurr_page == 1 ? articleListTemplate.getInfo() : newsList);
                                if (nCurr_page == 1) {
                                    // Resetting to 1 makes the next pull-up ask for page 2.
                                    controller = 1;
                                    m_lRefTimeNews = lTime;
                                    if (newsList != null) {
                                        // Clears the old list, which the cache no longer holds
                                        // after the put above, before the new page replaces it.
                                        newsList.clear();
                                    }
                                    newsList = articleListTemplate.getInfo();
                                    // Saves the raw page-1 response under the channel title.
                                    nDao.AddStaticNewsInfo(response, m_ChannelBean.title);// 保存新闻数据

                                    // A new adapter is needed because newsList now points to a
                                    // different list object.
                                    mAdapter = new Main_NewsItem_Adapter(
                                            getActivity(), newsList, mListView);
                                    mListView.setAdapter(mAdapter); // PullToRefreshListView
                                    mListView.setOnItemClickListener(new ItemClick());
                                } else {
                                    // Example: after the server returns page 2, controller is 2
                                    // and the next pull-up asks for page 3.
                                    controller = nCurr_page;
                                    newsList.addAll(articleListTemplate.getInfo());
                                    // With no cache at start no adapter was built for the list.
                                    if (mAdapter == null) {
                                        mAdapter = new Main_NewsItem_Adapter(getActivity(), newsList, mListView);
                                        mListView.setAdapter(mAdapter);
                                        mListView.setOnItemClickListener(new ItemClick());
                                    }
                                }

                                // Runs for both branches so that a replaced or appended list is
                                // redrawn, and the refresh then ends after its delay.
                                mAdapter.notifyDataSetChanged();
                                stopRefreshing();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // A failed request is handled like an empty one: tap-to-reload only if
                            // nothing is shown, then a toast and the end of the refresh.
                            if (newsList == null) {
                                m_Layoutload.setVisibility(View.VISIBLE);
                                m_LayoutRef.setVisibility(View.GONE);
                                m_LayoutPull.setVisibility(View.GONE);
                            }
                            ToastUtils.showToast("加载信息失败", 2);
                            stopRefreshing();
                        }
                    });
        }
    }

    /**
     * 网络更新间隔时间处理
     *
     * @param l_UrlNetTime  上次网络更新的时间
     * @param lTimeTemp     更新时刻下的时间
     * @param nType         网络请求类型:1-广告请求;2-新闻列表
     * @param nPageIndex    page页数
     * @return 是否可以执行网路请求
     */
    public boolean IsTimeExecuteNet(long l_UrlNetTime, long lTimeTemp, int nType,
                                    int nPageIndex) {
        // Allows a request once more than g_RefTime ms have passed since the last accepted one. If
        // g_RefTime were 60000, a last time of 1000 and a current time of 50000 give 49000, so the
        // request is refused. News pages other than 1 always pass, and unknown types always pass.
        boolean bFlag = false;
        if (nType == 1) {
            long lValue = lTimeTemp - l_UrlNetTime;
            if (lValue > StaticData.g_RefTime) {
                bFlag = true;
            }
        } else if (nType == 2) {
            long lValue = lTimeTemp - l_UrlNetTime;
            if (lValue > StaticData.g_RefTime || nPageIndex != 1) {
                bFlag = true;
            } else {
                // No response will arrive to end the refresh indicator for a refused page-1 load,
                // so it is ended here.
                stopRefreshing();
            }
        } else {
            bFlag = true;
        }
        return bFlag;
    }
}
