/*
 * Broadcast receiver that, for any intent it receives, logs a line, creates an IWXAPI through
 * WXAPIFactory with a null app id, and then registers the app id with it.
 */
package com.ixvoro.jcxiyi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("注册app-------------------------------");
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将应该appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");

	}
}
