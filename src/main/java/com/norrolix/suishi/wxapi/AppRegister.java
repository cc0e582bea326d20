/*
 * Broadcast receiver that handles every intent it receives the same way: it creates a WeChat API
 * handle with no app id and registers the app's WeChat id through it.
 */
package com.norrolix.suishi.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null, false);
		
		msgApi.registerApp(WxLoginConstants.APP_ID);
	}	
}
