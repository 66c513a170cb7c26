// Stand-in for the old WeChat SDK, which no registry here serves; there is no WeChat client here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
