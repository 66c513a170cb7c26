/*
 * Contract for sharing a link, with a title and content, to Sina Weibo from an Activity.
 */
package com.hw.tvinformationmarket.share;

import android.app.Activity;

/**
 * 分享新闻至新浪微博。
 * 
 */
public interface ShareWeiBo {

    public void share(Activity activity, String url, String title , String content);

}
