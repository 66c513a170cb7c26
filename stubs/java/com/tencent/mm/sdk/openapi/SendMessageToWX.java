// Stand-in for the old WeChat SDK, which no registry here serves: a share request and its scenes.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public int scene;
		public WXMediaMessage message;
	}
}
