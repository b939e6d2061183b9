/*
 * The success screen after an order is paid from the balance. btn_qd sets Main.isShowDd so that
 * Main opens the orders tab when it resumes. btn_fhsy just closes, leaving Main on whatever tab it
 * had.
 */
package com.ixvoro.jcxiyi;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.jcxiyi.util.AAViewCom;

/**
 * "Order placed and paid from the balance": btn_qd closes to the orders tab, btn_fhsy just
 * closes.
 */
public class Mine_Zfcg extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_zfcg);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {

	}

	private void initLayout() {

	}

	private void initListener() {
		AAViewCom.getBtn(myActivity, R.id.btn_qd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Main reads this flag in its onResume, which runs once this screen has finished.
				Main.isShowDd = true;
				finish();
			}
		});
		AAViewCom.getBtn(myActivity, R.id.btn_fhsy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

	}
}
