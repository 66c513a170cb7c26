/*
 * Parses an app version JSON response into an AppVersionBeanHttp through JsonUtils.
 */
package com.hw.tvinformationmarket.dao;

import com.hw.tvinformationmarket.entity.AppVersionBeanHttp;
import com.hw.tvinformationmarket.utils.JsonUtils;

public class AppVersionDao {

    public AppVersionBeanHttp getAppVerson(final String jsonStr) {
        return JsonUtils.gsonTo_AppVersion(jsonStr);
    }




}
