/*
 * Parses the app version and start-page image JSON responses. Also keeps an int flag under the
 * SDKSTART preference key, which AddStartOpenAPK sets to 1.
 */
package com.hw.tvinformationmarket.dao;

import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.AppInfoBeanHttp;
import com.hw.tvinformationmarket.utils.JsonUtils;
import com.hw.tvinformationmarket.utils.PreferencesUtils;

public class AppInfoDao {

    public AppInfoBeanHttp GetAppVerson(final String jsonStr) {
        return JsonUtils.gsonTo_AppInfoVerson(jsonStr);
    }

    public AppInfoBeanHttp GetStartPageImg(final String jsonStr) {
        return JsonUtils.gsonTo_AppStartPageImg(jsonStr);
    }

    public int getIsStartOpenApk()
    {
        // Returns whatever PreferencesUtils yields for the key; the only value written here is 1.
        int nOpen=PreferencesUtils.getIntPreferences(StaticData.appContext, StaticData.SaveNameInfo.SDKSTART.name());
        return nOpen;
    }
    public void AddStartOpenAPK()
    {
        PreferencesUtils.setIntPreferences(StaticData.appContext, StaticData.SaveNameInfo.SDKSTART.name(), 1);
    }
}
