// Stand-in for the old WeChat SDK, which no registry here serves: the message a share carries.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
}
