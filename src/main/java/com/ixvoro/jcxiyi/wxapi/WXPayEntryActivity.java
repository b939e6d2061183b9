/*
 * Shows the WeChat payment result screen. onCreate reads the payment name "Wx_Mc" stored by
 * Wx_Pay.getPay and passes the launching intent to the SDK, which calls back onResp; onNewIntent
 * does the same for a reused activity. handleIntent runs before the views are looked up, so a
 * synchronous onResp finds line_zfcg null, and the caught exception is covered by initLayout,
 * which shows the panel when zfcg is already true.
 */
package com.ixvoro.jcxiyi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvoro.jcxiyi.BaseActivity;
import com.ixvoro.jcxiyi.Main;
import com.ixvoro.jcxiyi.Mine_Zf;
import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	View line_zfcg;
	Button btn_qd,btn_fhsy;
	TextView tv_msg;
	boolean zfcg = false;
	String mc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListener calls mc.equals, so this value must be present before the screen opens.
		mc = AAComShare.getStrFrTemp(myActivity, "Wx_Mc");
		setContentView(R.layout.mine_zfcg_wx);
		
		//通过WXAPIFactory工厂获取IWXApI的实例
		api = WXAPIFactory.createWXAPI(this,Constants.APP_ID);
		//处理微信回调
		api.handleIntent(getIntent(), this);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	}

	private void initLayout() {
		line_zfcg = AAViewCom.getView(myActivity, R.id.line_zfcg);
		btn_qd = AAViewCom.getBtn(myActivity, R.id.btn_qd);
		btn_fhsy = AAViewCom.getBtn(myActivity, R.id.btn_fhsy);
		tv_msg = AAViewCom.getTv(myActivity, R.id.tv_msg);
		if(zfcg){
			try{
				line_zfcg.setVisibility(View.VISIBLE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void initListener() {
		// This text must match what Wx_Pay.getPay compared against. A recharge hides the
		// return-home button, and its confirm button only closes the screen.
		if(mc.equals("余额充值")){
			tv_msg.setText("恭喜您！充值成功，感谢您的支持！");
			btn_fhsy.setVisibility(View.GONE);
			btn_qd.setText("确定");
			btn_qd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			tv_msg.setText("恭喜您！您的订单提交并支付成功，我们将准时为您安排上门取件服务，感谢您的支持！");
			btn_fhsy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// For orders, confirm sets Main.isShowDd before finishing, while the other button
			// finishes without it.
			btn_qd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Main.isShowDd = true;
						finish();
				}
			});
		}
	}

	private void initData() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent rather than the one that
		// first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("返回内容------------"+AACom.getGson().toJson(resp));
		//5 为微信支付结果
		if (resp.getType() == 5) {
			// An errCode of 0 means success: the screen closes the Mine_Zf screen held in a static
			// field, guarded because it may be absent, and shows the success panel. Any other code
			// closes this screen and shows a toast. Responses of other types are ignored.
			if (resp.errCode==0) {
				zfcg = true;
				try{
					Mine_Zf.useControl.finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					line_zfcg.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				zfcg = false;
				finish();
				AAComMethod.toastShowLong(myActivity, "支付失败");
			}
		}
	}
}
