// Stand-in for the Sina Weibo SDK, which no registry here serves: the message a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public WebpageObject mediaObject;
}
