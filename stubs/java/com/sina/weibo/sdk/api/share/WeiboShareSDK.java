// Stand-in for the Sina Weibo SDK, which no registry here serves: with no Weibo client here, a
// share request is logged under the tag "WeiboShareSDK" with its target, url and title.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				WebpageObject page = request.message.mediaObject;
				Log.i("WeiboShareSDK", "share to Weibo: url=" + page.actionUrl + " title=" + page.title);
				return true;
			}
		};
	}
}
