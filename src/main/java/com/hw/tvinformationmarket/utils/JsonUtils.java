/*
 * Converts objects to JSON and parses server JSON into the app's entity types with Gson. Each
 * parse method follows one pattern: make a new Gson, take the target type from a TypeToken, and
 * return null instead of throwing when parsing fails. Callers must therefore null-check each
 * result. No Gson instance or other state is shared between methods.
 */
package com.hw.tvinformationmarket.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.tvinformationmarket.entity.AppInfoBeanHttp;
import com.hw.tvinformationmarket.entity.AppVersionBeanHttp;
import com.hw.tvinformationmarket.entity.ArticleBeanTemplate;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.ChannelBeanHttp;
import com.hw.tvinformationmarket.entity.MainADBeanHttp;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

	/**
	 * Uses a new Gson with default settings, so the output follows Gson's default naming and its
	 * handling of null fields.
	 */
	public static String objectToGson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	public static List<ChannelBean> gsonToList_ChannelBean(String strjson) {
		List<ChannelBean> list;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<ChannelBean> element type, which
		// List.class alone would lose. This lets Gson build ChannelBean objects rather than
		// generic maps.
		Type type = new TypeToken<List<ChannelBean>>(){}.getType();
		try {
			list = gson.fromJson(strjson, type);
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static ChannelBeanHttp gsonTo_HttpMenuListTemplate(String strResponse) {
		ChannelBeanHttp bean;
		Gson gson = new Gson();
		// For a non-generic class this token gives the same Type as the class literal would.
		Type type = new TypeToken<ChannelBeanHttp>(){}.getType();
		try {
			bean = gson.fromJson(strResponse, type);
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}
	
	public static ArticleBeanTemplate gsonTo_ArticleBeanTemplate(String strjson) {
		ArticleBeanTemplate articleList;
		Gson gson = new Gson();
		Type type = new TypeToken<ArticleBeanTemplate>(){}.getType();
		try {
			articleList = gson.fromJson(strjson, type);
		} catch (Exception e) {
			articleList = null;
		}
		return articleList;
	}

	public static ArticleListTemplate gsonTo_ArticleListTemplate(String strjson) {
		ArticleListTemplate articleList;
		Gson gson = new Gson();
		Type type = new TypeToken<ArticleListTemplate>(){}.getType();
		try {
			articleList = gson.fromJson(strjson, type);
		} catch (Exception e) {
			articleList = null;
		}
		return articleList;
	}
	
	
	public static MainADBeanHttp gsonTo_ADListTemplate(String strjson) {
		MainADBeanHttp mainADList;
		Gson gson = new Gson();
		Type type = new TypeToken<MainADBeanHttp>(){}.getType();
		try {
			mainADList = gson.fromJson(strjson, type);
		} catch (Exception e) {
			mainADList = null;
		}
		return mainADList;
	}

	/**
	 * This method and gsonTo_AppStartPageImg both parse into AppInfoBeanHttp and behave the same.
	 * Only gsonTo_AppVersion targets AppVersionBeanHttp.
	 */
	public static AppInfoBeanHttp gsonTo_AppInfoVerson(String strjson) {
		AppInfoBeanHttp appInfo;
		Gson gson = new Gson();
		Type type = new TypeToken<AppInfoBeanHttp>(){}.getType();
		try {
			appInfo = gson.fromJson(strjson, type);
		} catch (Exception e) {
			appInfo = null;
		}
		return appInfo;
	}
	
	public static AppVersionBeanHttp gsonTo_AppVersion(String strjson) {
		AppVersionBeanHttp appInfo;
		Gson gson = new Gson();
		Type type = new TypeToken<AppVersionBeanHttp>(){}.getType();
		try {
			appInfo = gson.fromJson(strjson, type);
		} catch (Exception e) {
			appInfo = null;
		}
		return appInfo;
	}
	
	
	public static AppInfoBeanHttp gsonTo_AppStartPageImg(String strjson) {
		AppInfoBeanHttp strStartImage;
		Gson gson = new Gson();
		Type type = new TypeToken<AppInfoBeanHttp>(){}.getType();
		try {
			strStartImage = gson.fromJson(strjson, type);
		} catch (Exception e) {
			strStartImage = null;
		}
		return strStartImage;
	}
	
	
}
