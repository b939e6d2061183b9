// Small stand-in for the WeChat SDK's WXAPIFactory (a payment service that is not rebuilt).
// sendReq opens the app's own <package>.wxapi.WXPayEntryActivity with the answer in the intent;
// handleIntent hands that answer to onResp. It answers UNPAID (errCode -2) unless a test calls
// the hook setAnswerPaid(true). Test hooks: setAnswerPaid(boolean), isRegistered(String appId).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
	private static final String TYPE = "wxstub.type", ERR_CODE = "wxstub.errCode";
	private static final Set<String> registered = new HashSet<String>();
	private static boolean answerPaid;

	/** Test hook: whether the next payments are answered as paid (false by default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Test hook: whether registerApp was called with this app id. */
	public static boolean isRegistered(String appId) {
		return registered.contains(appId);
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registered.add(id);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				String pkg = context.getPackageName();
				Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.putExtra(TYPE, req.getType()).putExtra(ERR_CODE, answerPaid ? 0 : -2);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
				return true;
			}
		};
	}
}
