// Stand-in for the Sina Weibo SDK, which no registry here serves; there is no Weibo client here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
