/*
 * Persists the user's channel list and the other channel list as JSON strings under two preference
 * keys and reads them back as ChannelBean lists. Also parses the server's channel response. The
 * readers return null for a null or empty stored string, so a null list passed to AddOtherChannel
 * reads back as null.
 */
package com.hw.tvinformationmarket.dao;

import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.ChannelBeanHttp;
import com.hw.tvinformationmarket.utils.JsonUtils;
import com.hw.tvinformationmarket.utils.PreferencesUtils;

import java.util.List;

public class ChannelDao {

    public void AddUserChannel(final List<ChannelBean> listTemp){
        String json=JsonUtils.objectToGson(listTemp);
        PreferencesUtils.setPreferences(StaticData.appContext, StaticData.SaveNameInfo.USERCHANNEL.name(), json);
    }

    public void AddOtherChannel(final List<ChannelBean> listTemp){
        // A null list is stored as an empty string, which OtherChannelList treats as absent.
        String json="";
        if (listTemp!=null)json=JsonUtils.objectToGson(listTemp);
        PreferencesUtils.setPreferences(StaticData.appContext, StaticData.SaveNameInfo.OTHERCHANNEL.name(), json);
    }

    public   List<ChannelBean> UserChannelList(){

        String strUserChannal= PreferencesUtils.getPreferences(StaticData.appContext,StaticData.SaveNameInfo.USERCHANNEL.name());
        if (strUserChannal!=null && strUserChannal.length()>0)return   JsonUtils.gsonToList_ChannelBean(strUserChannal);
        else return null;
    }

    public   List<ChannelBean> OtherChannelList(){

        String strOtherChannal= PreferencesUtils.getPreferences(StaticData.appContext,StaticData.SaveNameInfo.OTHERCHANNEL.name());
        if (strOtherChannal!=null && strOtherChannal.length()>0)return   JsonUtils.gsonToList_ChannelBean(strOtherChannal);
        else return null;
    }

    public ChannelBeanHttp getHttpChannelList(String strResponse)
    {
        return JsonUtils.gsonTo_HttpMenuListTemplate(strResponse);
    }


    public void clearFeedTable() {

        String strDelUserName=StaticData.SaveNameInfo.USERCHANNEL.name();
        String strDelOtherName=StaticData.SaveNameInfo.OTHERCHANNEL.name();
        // Both keys are written with null; each reader returns null when it reads back null or an
        // empty string.
        PreferencesUtils.setPreferences(StaticData.appContext, strDelUserName, null);
        PreferencesUtils.setPreferences(StaticData.appContext, strDelOtherName, null);
    }
}
