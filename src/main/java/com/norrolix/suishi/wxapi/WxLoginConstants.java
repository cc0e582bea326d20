/*
 * Holds the WeChat app id used by every API handle in this package, plus the authorization scope
 * and state that WxLogin puts on each login request.
 */
package com.norrolix.suishi.wxapi;

public class WxLoginConstants {

	//应用申请的APPID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	public static final String APP_KEY = "YOUR_WECHAT_APP_KEY";

	public static final String SCOPE = "snsapi_userinfo";
	public static final String STATE = "suishi_wx_login";

}
