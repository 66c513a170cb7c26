/*
 * Holds app-wide state in public static fields, plus the built-in channel lists and the server
 * endpoint table. The channel getters choose between database rows read through ChannelDao and
 * lazily built default lists, based on g_nFirstOpenAPK. Each getter also stores its result in
 * g_UserChannels or g_OtherChannels. SendHttpUrl pairs each endpoint with its ordered parameter
 * names, and SaveNameInfo builds labelled keys through toString.
 */
package com.hw.tvinformationmarket.data;

import android.content.Context;

import com.hw.tvinformationmarket.dao.ChannelDao;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.MainADBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaticData {
	public static  Context     appContext		  = null;					//应用信息
	public static  int         g_nFirstOpenAPK    = 0;						//是否第一次开启
	public static  int         g_RefTime          = 0;						//更新时间
	public static  int         g_OpenSearchView   = 0;						//是否开启搜索模式
	/**
	 * Article lists keyed by channel title; ChannelFragment fills it from server responses and
	 * reads it when its view is built.
	 */
	public static  Map<String, ArrayList<ArticleBean>> g_ArticleBean 	  = null;			//主新闻数据
	public static  List<MainADBean> g_MainADBean  = null;  					// 首页广告列表
	public static  List<ChannelBean> g_UserChannels	   = null;				//用户频道
	public static  List<ChannelBean> g_OtherChannels   = null;				//其它频道
	
	//用户频道
	private static List<ChannelBean> defaultUserChannels;
	public static List<ChannelBean> getDefaltUserChannel(){
		// Built once, on the first call, and reused after that, so every caller gets the same list
		// object. Changing its entries, as ChannelManage.saveUserChannel does with orderId and
		// selected, changes the defaults that later callers see.
		if (defaultUserChannels == null) {
			defaultUserChannels = new ArrayList<ChannelBean>();
			defaultUserChannels.add(new ChannelBean(1, "新闻", 1, 1));
			defaultUserChannels.add(new ChannelBean(2, "新手", 2, 1));
			defaultUserChannels.add(new ChannelBean(3, "教程", 3, 1));
			defaultUserChannels.add(new ChannelBean(4, "专题", 4, 1));
			defaultUserChannels.add(new ChannelBean(5, "专访", 5, 1));
			defaultUserChannels.add(new ChannelBean(6, "评测", 6, 1));
			return defaultUserChannels;
		} 			 
		return defaultUserChannels;
	}
	
	//其它频道
	private static List<ChannelBean> defaultOtherChannels;
	public static List<ChannelBean> getDefaultOtherChannel()
	  {
		// Lazily built like the user defaults; it holds one unselected channel (selected 0) with
		// id 7.
		if (defaultOtherChannels == null) {
			defaultOtherChannels = new ArrayList<ChannelBean>();
			defaultOtherChannels.add(new ChannelBean(7, "导购", 1, 0));
			return defaultOtherChannels;
		}   
		return defaultOtherChannels;
	}
	
   	//得到给应用程序的其它频道
	public static List<ChannelBean> getOtherAppChannel() {
		ChannelDao cDao = new ChannelDao();
		g_OtherChannels =  cDao.OtherChannelList();
		// The defaults replace a null database result only while g_nFirstOpenAPK is 0; an empty
		// list from the database is kept as it is.
		if ((g_OtherChannels == null)&&(g_nFirstOpenAPK == 0)){
			g_OtherChannels = StaticData.getDefaultOtherChannel();
		  }
		return g_OtherChannels;
	 }
   	
  //得到给应用程序的用户频道
	public static List<ChannelBean> getUserAppChannel(){
		// The database is read only when the flag is 1, and a null or empty result still falls
		// back to the six defaults; any other flag value goes straight to the defaults.
		if (g_nFirstOpenAPK == 1) {
			 ChannelDao cDao = new ChannelDao();
				 g_UserChannels = cDao.UserChannelList();
				 if((g_UserChannels == null)||(g_UserChannels.size() == 0)){
					 g_UserChannels = StaticData.getDefaltUserChannel();
				 }
			   }else {
				   g_UserChannels = StaticData.getDefaltUserChannel();
		    	}				 
		     return g_UserChannels;
		}
	
   //向服务器发送http请求
	public enum SendHttpUrl{
		//根据分类ID获取新闻列表
		URL_GETNEWSLIST_TID("http://api.newsportal.example/app/getartlist",new String[]{"type","page","page_size"}),
		//获取分类列表方法getcates
		URL_GETMENU("http://api.newsportal.example/app/getcates", new String[]{}),
		//更新首页广告的方法getindexfocus
		URL_GETMAINAD("http://api.newsportal.example/app/getindexfocus",new String[]{}),
		//版本更新的方法get_new_version
		URL_GETVERSION("http://api.newsportal.example/app/get_new_version",new String[]{"oper"}),
		//获取开机页面
		URL_GETSTARTAD("http://api.newsportal.example/app/get_start_page",new String[]{"oper","version"}),	
		//根据文章Id获取新闻内容
		URL_GETNEWSINFO_ID("http://api.newsportal.example/app/getartbyid",new String[]{"type","id"}),
		//获取搜索列表
		URL_GETSEARCHLISTVIEW("http://api.newsportal.example/app/getsearch",new String[]{"type","page","page_size","k"});
		
	/**
	 * Parameter names sit in a fixed order that callers index by position, e.g. 0, 1 and 2 for
	 * type, page and page_size.
	 */
	public  String m_strUrl;
	public  String[] m_strPram;
		SendHttpUrl(String strUrl,String[] strPram){
			this.m_strUrl = strUrl;
			this.m_strPram = strPram;
			}	
	}
	
	//保存信息枚举
	public enum SaveNameInfo{
		USERCHANNEL("用户频道",1),
		OTHERCHANNEL("其它频道",2),
		SDKSTART("开启应用",3),
		MAINAD("首页广告",4);
		
		private String name ;
		private int index ;
		
		SaveNameInfo(String name , int index) {		
			this.name = name ;
			this.index = index ;
		}
		/**
		 * Joins index and name with an underscore, so MAINAD gives "4_首页广告".
		 */
		public String toString(){
			return index+"_"+name;
		}		
	}		 
}
