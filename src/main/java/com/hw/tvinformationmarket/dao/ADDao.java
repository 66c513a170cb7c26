/*
 * Caches the main ad list as raw JSON in preferences under the MAINAD key name and parses it back
 * into a MainADBeanHttp on read.
 */
package com.hw.tvinformationmarket.dao;

import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.MainADBeanHttp;
import com.hw.tvinformationmarket.utils.JsonUtils;
import com.hw.tvinformationmarket.utils.PreferencesUtils;

public class ADDao {

    public MainADBeanHttp GetADList(final String jsonStr) {
        return JsonUtils.gsonTo_ADListTemplate(jsonStr);
    }

    public MainADBeanHttp getMainADInfo()
    {
        String strADInfo=PreferencesUtils.getPreferences(StaticData.appContext, StaticData.SaveNameInfo.MAINAD.name());
        // A missing or empty stored string returns null instead of being parsed.
        if(strADInfo!=null && strADInfo.length()>0 )return  GetADList(strADInfo);
        return null;
    }

    public void AddMainADInfo(final String strJosn)
    {
        PreferencesUtils.setPreferences(StaticData.appContext, StaticData.SaveNameInfo.MAINAD.name(), strJosn);
    }

}
