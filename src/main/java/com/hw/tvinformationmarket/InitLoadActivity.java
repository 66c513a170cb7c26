/*
 * Start-up screen that fills StaticData's shared channel, ad and cached-article globals from local
 * storage, then moves on to MainActivity. With a network it sends three Volley requests at once:
 * app version, channel menu and start-page image. Only the image request's callbacks, success or
 * failure, start MyThread. MyThread posts a message every 5 s to m_handler, and the handler calls
 * GoMainActivity. Without a network MyThread starts at once. The volatile m_bFlag is written on
 * the UI thread and read by the worker threads, so the screen switches only once. New server
 * channels are merged into the saved "other" channel list. A newer server version opens
 * UpdateManager's dialog.
 */
package com.hw.tvinformationmarket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hw.tvinformationmarket.activity.MainActivity;
import com.hw.tvinformationmarket.base.BaseActivity;
import com.hw.tvinformationmarket.dao.ADDao;
import com.hw.tvinformationmarket.dao.AppInfoDao;
import com.hw.tvinformationmarket.dao.AppVersionDao;
import com.hw.tvinformationmarket.dao.ChannelDao;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.AppInfoBeanHttp;
import com.hw.tvinformationmarket.entity.AppVersionBean;
import com.hw.tvinformationmarket.entity.AppVersionBeanHttp;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.ChannelBeanHttp;
import com.hw.tvinformationmarket.entity.MainADBeanHttp;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.hw.tvinformationmarket.utils.NetUtil;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VersionUtil;
import com.hw.tvinformationmarket.utils.VolleyUtils;
import com.hw.tvinformationmarket.view.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitLoadActivity<T> extends BaseActivity<T> {

    private ImageView welcome_iv;
    protected View rootView;
    /**
     * 是否已跳转到主界面的标志
     */
    private volatile boolean m_bFlag = false;
    /**
     * Stays null unless updateVersion finds a different server version, which is why closeDialog
     * checks it before use.
     */
    private UpdateManager manager;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper. Messages posted by MyThread's worker threads are therefore handled on the UI thread,
     * where GoMainActivity may start an activity.
     */
    private Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                GoMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //宽度适配类
        AdaptationTools.init(this);
        welcome_iv = (ImageView) findViewById(R.id.welcome_iv);
        rootView = findViewById(R.id.activity_welcome);
        // Checked once here, only to choose between the request path and the offline delayed
        // switch.
        boolean bNet = NetUtil.isNetworkAvailable(StaticData.appContext);
        // Runs before any request so the StaticData globals are filled whether or not the network
        // is up.
        initInfo();
        // The three requests run in parallel. Version and menu replies may arrive after the switch
        // to MainActivity, because only the start-image callbacks begin the countdown.
        if (bNet) {
            getVersion();
            getHttpMenuList();
            getHttpPageImg1();
        } else {

            //没有网络,延时跳转到主界面
            new Thread(new MyThread()).start();
        }
        // Scales the already inflated view tree, so it runs after the layout is set and the views
        // are found.
        AdaptationTools.adapter(rootView);
    }

    /**
     * 添加默认数据
     */
    private void initInfo() {
        //频道
        AppInfoDao aDao = new AppInfoDao();
        // Read before the flag is written below, so a fresh install sees 0 here.
        int nOpen = aDao.getIsStartOpenApk();
        // nOpen 0 means no start has been recorded: record one and use the default user and other
        // channel lists. Later starts read only the user list from the database.
        // Set before the lists are read, so that a later start reads the saved user channels and
        // the cache-loading branch below is the one that runs.
        StaticData.g_nFirstOpenAPK = 1;
        if (nOpen == 0)//第一次打开,获取默认值
        {
            aDao.AddStartOpenAPK();
            StaticData.g_UserChannels = StaticData.getDefaltUserChannel();
            StaticData.g_OtherChannels = StaticData.getDefaultOtherChannel();
            // Saved, so that ChannelManage finds them and keeps the server channels saved beside.
            new ChannelDao().AddUserChannel(StaticData.g_UserChannels);
        } else//从数据库里获取
        {
            StaticData.g_UserChannels = StaticData.getUserAppChannel();
        }
        //主广告
        ADDao addao = new ADDao();
        // Cached main ad from local storage. It is left null when nothing is stored.
        MainADBeanHttp adBeanHttp = addao.getMainADInfo();
        if (adBeanHttp != null) {
            StaticData.g_MainADBean = adBeanHttp.getInfo();
        } else {
            StaticData.g_MainADBean = null;
        }

        // g_nFirstOpenAPK was just set to 1, so this cache-loading branch is taken. Each user
        // channel title becomes a key. The key maps to the cached list when its first item is
        // non-null, or to null when the list is empty. A channel with no cache at all gets no key.
        // Example: channels A and B, where A has three cached articles and B has none stored, give
        // a map holding only A.
        if (StaticData.g_nFirstOpenAPK == 1)//加载各频道缓存的资讯内容
        {
            NewsDao nDao = new NewsDao();
            StaticData.g_ArticleBean = new HashMap<String, ArrayList<ArticleBean>>();
            for (int i = 0; i < StaticData.g_UserChannels.size(); i++) {
                String strChannelTitle = StaticData.g_UserChannels.get(i).gettitle();
                ArticleListTemplate httpListTemp = nDao.getStaticNewsListInfo(strChannelTitle);
                if (httpListTemp != null) {
                    ArrayList<ArticleBean> aListTempBean = httpListTemp.getInfo();
                    if (aListTempBean.size() > 0 && aListTempBean.get(0) != null) {
                        StaticData.g_ArticleBean.put(StaticData.g_UserChannels.get(i).gettitle(),
                                aListTempBean);
                    } else {
                        StaticData.g_ArticleBean.put(StaticData.g_UserChannels.get(i).gettitle(), null);
                    }
                }
            }
        } else {
            StaticData.g_ArticleBean = new HashMap<String, ArrayList<ArticleBean>>();
        }
    }


    /**
     * Fetches the channel menu and hands a non-empty successful result to AddHttpChannel. A failed
     * request is only logged.
     */
    protected void getHttpMenuList() {
        String strUrl = StaticData.SendHttpUrl.URL_GETMENU.m_strUrl;
        VolleyUtils.getJsonString(StaticData.appContext, strUrl, null, new VolleyUtils.OnSuccessListener() {
                    @Override
                    public void onSuccessResponse(String strResponse) {
                        LogUtil.i(strResponse);
                        ChannelDao cDao = new ChannelDao();
                        ChannelBeanHttp channelBeanHttp = cDao.getHttpChannelList(strResponse);
                        if (channelBeanHttp == null) {
                            ToastUtils.showToast("网络数据异常", 2);
                            return;
                        }
                        int nCode = channelBeanHttp.getErrno();
                        String strMsg = channelBeanHttp.getErrstr();
                        // A reply counts as successful only when errno is 100 and errstr is
                        // exactly "ok". Any other reply is ignored without a message.
                        if (nCode == 100 && strMsg != null && strMsg.equals("ok")) {
                            ArrayList<ChannelBean> cBean = channelBeanHttp.getInfo();
                            if (cBean != null && cBean.size() > 0) {
                                AddHttpChannel(cBean);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        LogUtil.i(arg0 + "   加载频道错误");

                    }
                }
        );

    }

    /**
     * Adds server channels whose id matches none of the saved user or other channels. Example:
     * saved ids 1, 2 and 3 with server ids 2, 3 and 5 append only channel 5 to g_OtherChannels.
     */
    private void AddHttpChannel(ArrayList<ChannelBean> cHttpBeanTemp) {
        List<ChannelBean> allChannelBean = new ArrayList<ChannelBean>();
        // Re-reads the saved lists through StaticData rather than using the in-memory globals, so
        // the comparison is made against what is stored.
        List<ChannelBean> uListTemp = StaticData.getUserAppChannel();
        allChannelBean.addAll(uListTemp);
        List<ChannelBean> oListTemp = StaticData.getOtherAppChannel();
        if (oListTemp != null && oListTemp.size() > 0) {
            allChannelBean.addAll(oListTemp);
        }
        int nAllChannelCount = allChannelBean.size();
        int nHttpChannelCount = cHttpBeanTemp.size();
        // Fewer server channels than known ones is logged. Whatever the counts, the server
        // channels with new ids are added.
        if (nAllChannelCount > nHttpChannelCount) {
            LogUtil.e("获取Menu异常! nAllChannelCount:" + nAllChannelCount + "   nHttpChannelCount:" + nHttpChannelCount);
        }
        if (nHttpChannelCount > 0) {
            ArrayList<ChannelBean> cBeanlistRemove = new ArrayList<ChannelBean>();
            // Compares every server channel with every known one, stopping at the first id match.
            // Matches are collected in a separate list so that cHttpBeanTemp is not changed while
            // it is being indexed.
            for (int i = 0; i < nHttpChannelCount; i++) {
                int nHttpChannelID = cHttpBeanTemp.get(i).id;
                for (int j = 0; j < nAllChannelCount; j++) {
                    int nAllChannelBeanID = allChannelBean.get(j).id;
                    if (nHttpChannelID == nAllChannelBeanID) {
                        cBeanlistRemove.add(cHttpBeanTemp.get(i));
                        break;
                    }
                }
            }
            // This changes the caller's list in place, leaving only the channels not seen before.
            cHttpBeanTemp.removeAll(cBeanlistRemove);
            if (cHttpBeanTemp.size() > 0) {
                if (StaticData.g_OtherChannels == null) {
                    StaticData.g_OtherChannels = new ArrayList<ChannelBean>();
                }
                // The whole other-channel list, old and new entries together, is saved again, not
                // just the new additions.
                StaticData.g_OtherChannels.addAll(cHttpBeanTemp);
                ChannelDao cDao = new ChannelDao();
                cDao.AddOtherChannel(StaticData.g_OtherChannels);
            }

        }
    }


    private void GoMainActivity() {
        // MyThread may be started more than once and repeats until the switch, so this flag
        // limits the switch to one startActivity and finish.
        if (!m_bFlag) {
            // Closes any update notice before the activity finishes, so the dialog is not left
            // over it.
            closeDialog();
            // Set before startActivity, so any switch messages still queued from other MyThread
            // instances find the flag set and do nothing.
            m_bFlag = true;
            Intent intent = new Intent(InitLoadActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests the start-page image, shows it in welcome_iv, and starts the countdown to
     * MainActivity on every outcome.
     */
    protected void getHttpPageImg1() {
        String strUrl = StaticData.SendHttpUrl.URL_GETSTARTAD.m_strUrl;
        Map<String, String> params = new HashMap<String, String>();
        // Parameter names come from URL_GETSTARTAD's m_strPram array. The values are sent exactly
        // as written.
        params.put(StaticData.SendHttpUrl.URL_GETSTARTAD.m_strPram[0], "2");
        params.put(StaticData.SendHttpUrl.URL_GETSTARTAD.m_strPram[1], "");
        VolleyUtils.getJsonString(StaticData.appContext,
                strUrl,
                params,
                new VolleyUtils.OnSuccessListener() {
                    @Override
                    public void onSuccessResponse(String strResponse) {
                        LogUtil.i(strResponse);
                        AppInfoDao appDao = new AppInfoDao();
                        AppInfoBeanHttp appInfoBeanHttp = appDao.GetStartPageImg(strResponse);
                        // An unparseable reply still starts MyThread, so a bad response cannot
                        // keep the user on this screen.
                        if (appInfoBeanHttp == null) {
                            ToastUtils.showToast("网络数据异常", 2);
                            new Thread(new MyThread()).start();
                            return;
                        }
                        int nCode = appInfoBeanHttp.getErrno();
                        String strMsg = appInfoBeanHttp.getErrstr();
                        if (nCode == 100 && strMsg != null && strMsg.equals("ok")) {
                            String strImgSrc = appInfoBeanHttp.getInfo();
                            // The shared ImageLoader may not be set up yet, so it is set up with
                            // default settings on first use.
                            if (!ImageLoader.getInstance().isInited()) {
                                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
                                ImageLoader.getInstance().init(config);
                            }
                            // An empty image URL shows the bundled main_list_bigad drawable.
                            // Loaded images are cached in memory and on disk for later starts.
                            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.main_list_bigad)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
                            ImageLoader.getInstance().displayImage(strImgSrc, welcome_iv, options);
                        }
                        // displayImage loads in the background, so the image can appear during the
                        // 5 s wait before the switch. A reply that is not "ok" also reaches this
                        // line and still leads on to the main screen.
                        new Thread(new MyThread()).start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        LogUtil.i(arg0 + "   加载首页图片错误");
                        // A failed request still goes on to the main screen after the usual delay.
                        new Thread(new MyThread()).start();
                    }
                }
        );
    }


    /**
     * Asks the server for the current version. This activity is passed as the Volley error
     * listener.
     */
    protected void getVersion() {
        String strUrl = StaticData.SendHttpUrl.URL_GETVERSION.m_strUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put(StaticData.SendHttpUrl.URL_GETVERSION.m_strPram[0], "2");
        VolleyUtils.getJsonString(StaticData.appContext,
                strUrl,
                params,
                new VolleyUtils.OnSuccessListener() {

                    @Override
                    public void onSuccessResponse(String strResponse) {
                        LogUtil.i(strResponse);
                        AppVersionDao aDao = new AppVersionDao();
                        AppVersionBeanHttp appVersionHttp = aDao.getAppVerson(strResponse);
                        LogUtil.e("appVersion=" + appVersionHttp);
                        // Returns without starting MyThread, because the switch is driven only by
                        // the start-image request.
                        if (appVersionHttp == null) {
                            ToastUtils.showToast("网络数据异常", 2);
                            return;
                        }
                        int nCode = appVersionHttp.getErrno();
                        String strMsg = appVersionHttp.getErrstr();
                        if (nCode == 100 && strMsg != null && strMsg.equals("ok")) {
                            AppVersionBean cBean = appVersionHttp.getInfo();
                            updateVersion(cBean);
                        }
                    }
                }, this);
    }

    /**
     * Safe to call when no update was offered, because manager is null in that case.
     */
    public void closeDialog() {
        if (manager != null) {
            manager.closeNoticeDialog();
        }
    }

    /**
     * Compares the server's version string with the installed version name by exact text. "1.2"
     * against "1.2.0" counts as different and opens the update dialog. A null or empty server
     * version does nothing.
     */
    private void updateVersion(AppVersionBean appVersion) {
        String versionCode = appVersion.getVersion();
        LogUtil.e("appVersion ==" + appVersion);
        if (versionCode == null || versionCode.equals("")) {
            return;
        }
        LogUtil.e("updateVersion ==" + versionCode);
        LogUtil.e("当前版本==" + VersionUtil.getVersionName(this));
        if (versionCode.equals(VersionUtil.getVersionName(this))) {
            Toast.makeText(this, "已经是最新版本", Toast.LENGTH_LONG).show();
        } else {
            LogUtil.e("updateVersion ==" + versionCode);
            manager = new UpdateManager(InitLoadActivity.this, appVersion);
            manager.checkUpdate();
        }
    }

    /**
     * Several instances can run at once, for example one per start-image callback. Each one keeps
     * looping until m_bFlag becomes true.
     */
    private class MyThread implements Runnable {

        @Override
        public void run() {
            // Posts what=1 every 5000 ms until GoMainActivity has switched to the main screen.
            while (!m_bFlag) {
                try {
                    // The thread sleeps before posting, so each message comes at least 5000 ms
                    // after the last one. An interruption is printed and the loop continues with a
                    // fresh sleep.
                    Thread.sleep(5000);
                    Message message = new Message();
                    message.what = 1;
                    m_handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause to be reported in pairs, so page time is
        // counted between these two calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
