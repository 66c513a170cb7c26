/*
 * Shares a web link to Weibo. share creates and registers a Weibo share API, then
 * sendSingleMessage wraps the page object from getWebpageObj in a request and sends it through
 * that API. The API field is set by share and read by sendSingleMessage, so sendSingleMessage
 * depends on share having run first.
 */
package com.hw.tvinformationmarket.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class ShareWeiBoImpl implements ShareWeiBo{

	//微博分享接口实例

	private IWeiboShareAPI  mWeiboShareAPI ;

	@Override
	public void share(Activity activity, String url, String title, String content) {
		LogUtil.i("分享url = " + url);
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");

		// 注册第三方应用到微博客户端
		mWeiboShareAPI.registerApp();

		sendSingleMessage(activity, url, title, content);
	}

	private void sendSingleMessage(Activity activity, String url, String title, String content) {

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj(activity, url, title, content);

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds, as a string, tags the request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// Uses the instance just created in share; the field is null before share has run.
		mWeiboShareAPI.sendRequest(activity, request);

	}

	/**
	 * 创建网页消息对象。
	 */
	private WebpageObject getWebpageObj(Activity context, String url, String title, String content) {

		WebpageObject mediaObject = new WebpageObject();
		// A new GUID on each call gives each shared page its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		// The thumbnail is always the app's icon drawable, whatever page is shared.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		// The title is reused as the default text, while content fills only the description.
		mediaObject.defaultText = title;
		return mediaObject;
	}

}
