/*
 * Static entry points for sharing a link. Weibo shares go to a new ShareWeiBoImpl. WeChat shares
 * are built here as a web page message and sent through the WeChat SDK. Each WeChat call creates
 * and registers its own API instance, so nothing is kept between calls.
 */
package com.hw.tvinformationmarket.share;

import android.app.Activity;
import android.content.Context;

import com.hw.tvinformationmarket.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareFacade {

	private static final String APP_ID_For_WebChat = "YOUR_WECHAT_APP_ID";


	public static void shareSina(Activity activity, String url, String title, String content) {
		new ShareWeiBoImpl().share(activity, url, title, content);
	}

	public static void shareWeChat(Context context, String url, String title, boolean isFriend) {
		LogUtil.i("-------------------shareWeChat----------------------------");
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID_For_WebChat, false);
		// The app is registered under the same id in every call, before sendReq runs.
		api.registerApp(APP_ID_For_WebChat);


		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		// The same title fills both the description and the title, so the message carries no
		// separate body text.
		msg.description = title;
		msg.title=title;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用于唯一标识一个请求
		// When isFriend is true the message goes to a single chat session; when false it is posted
		// to the Moments timeline. ShareDialog uses this flag to tell its first two icons apart.
		if (isFriend) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		req.message = msg;

		// 调用api接口发送数据到微信
		api.sendReq(req);
		LogUtil.i("-------------------sendReq----------------------------");

	}
}
