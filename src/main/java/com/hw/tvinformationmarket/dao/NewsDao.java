/*
 * Caches article list JSON under a preference key chosen by the caller, so each news type keeps
 * its own entry. Also parses article detail and list responses through JsonUtils.
 */
package com.hw.tvinformationmarket.dao;

import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBeanTemplate;
import com.hw.tvinformationmarket.entity.ArticleListTemplate;
import com.hw.tvinformationmarket.utils.JsonUtils;
import com.hw.tvinformationmarket.utils.PreferencesUtils;

public class NewsDao {

    public ArticleBeanTemplate  GetArticleInfo(final String jsonStr) {
        return JsonUtils.gsonTo_ArticleBeanTemplate(jsonStr);
    }

    public ArticleListTemplate GetArticleList(final String jsonStr)
    {
        return JsonUtils.gsonTo_ArticleListTemplate(jsonStr);
    }

    public ArticleListTemplate getStaticNewsListInfo(String StrNewsType)
    {
        String strADInfo=PreferencesUtils.getPreferences(StaticData.appContext, StrNewsType);
        // A missing or empty stored string yields null; otherwise the cached JSON goes through the
        // same parsing as a network response.
        if(strADInfo!=null && strADInfo.length()>0 )return  GetArticleList(strADInfo);
        return null;
    }

    public void AddStaticNewsInfo(final String strJosn,String StrNewsType)
    {
        PreferencesUtils.setPreferences(StaticData.appContext, StrNewsType, strJosn);
    }
}
