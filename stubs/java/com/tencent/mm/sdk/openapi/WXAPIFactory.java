// Stand-in for the old WeChat SDK, which no registry here serves: with no WeChat client here, a
// share request is logged under the tag "WXAPI" with its target, url and title.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				String target = req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session";
				WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
				Log.i("WXAPI", "share to WeChat " + target + ": url=" + page.webpageUrl
						+ " title=" + req.message.title);
				return true;
			}
		};
	}
}
