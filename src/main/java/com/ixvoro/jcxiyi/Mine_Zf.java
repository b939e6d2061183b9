/*
 * The pay screen for an order or a balance recharge. It shows the name, the order id and the
 * amount from the intent, and the confirm button starts a WeChat payment for dd_id and mc.
 * onCreate stores this screen in a static field so it can be closed from outside once the payment
 * goes through.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.wxapi.Wx_Pay;

/**
 * Pay screen for an order or a recharge ("mc" 余额充值): shows mc, dd_id and ZJE and pays by
 * WeChat.
 */
public class Mine_Zf extends BaseActivity {
	/** The open pay screen; WXPayEntryActivity closes it after a paid result. */
	public static Activity useControl;
	String dd_id;
	String mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_zf);
		// Set in onCreate, so it always holds the most recently created pay screen.
		useControl = this;
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
		dd_id = getIntent().getStringExtra("dd_id");
		mc = getIntent().getStringExtra("mc");
	}

	private void initLayout() {
		AAViewCom.getTv(myActivity, R.id.tv_mc).setText("支付");
		AAViewCom.getTv(myActivity, R.id.tv_name).setText(mc);
		AAViewCom.getTv(myActivity, R.id.tv_dd_id).setText(dd_id);
		// ZJE is read straight from the intent and only displayed; it is not sent with the
		// payment.
		AAViewCom.getTv(myActivity, R.id.tv_je).setText("￥" + getIntent().getStringExtra("ZJE"));
	}

	private void initListener() {
		AAViewCom.getBtn(myActivity, R.id.btn_qrzf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new Wx_Pay and starts a payment for this order id and name.
				new Wx_Pay(myActivity).getPay(dd_id, mc);
			}
		});
	}

	private void initData() {

	}
}
