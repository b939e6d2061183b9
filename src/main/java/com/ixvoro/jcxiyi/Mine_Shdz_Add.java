/*
 * Collects a new delivery address and submits it. The form holds a name, a phone prefilled from
 * the stored login name, a gender radio and a building/door text. A map position comes back from a
 * separate location screen as JSON and is parsed into choicedGpsData. Submit requires all text
 * fields and a chosen position, then sends one Message_1023 tagged with the stored user id. On
 * success the screen returns RESULT_OK and finishes, which is the signal the address list uses to
 * reload.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import baidumapsdk.demo.LocationDemo;

import com.ixvoro.jcxiyi.entity.GpsData;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1023;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Shdz_Add extends BaseActivity {

	EditText et_name, et_phone, et_addr_mp;

	RadioButton rad_male;

	View rel_map_choice;

	TextView tv_map_loc, tv_submit;

	CheckBox cb_mrdz;

	/**
	 * This stays null until the map screen returns a position, and submit is refused while it is
	 * null.
	 */
	GpsData choicedGpsData;

	/**
	 * This is the request code that onActivityResult matches to recognise the map screen's reply.
	 */
	private final int baidu_map = 1;

	// 网络方面
	SubmitDataAt submitDataAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_shdz_add);

		initVariable();
		initLayout();
		initListener();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unmatched result is ignored, so an earlier selection and its label stay
		// as they were.
		if (resultCode == RESULT_OK && requestCode == baidu_map) {

			// The reply is expected to carry a "gpsdata" extra holding GpsData JSON, whose Addr is
			// shown and later sent.
			choicedGpsData = AACom.getGson().fromJson(
					data.getStringExtra("gpsdata"), GpsData.class);

			tv_map_loc.setText(choicedGpsData.Addr);
			tv_map_loc.setTextSize(10);
		}
	}

	private void initVariable() {

	}

	private void initLayout() {
		et_name = AAViewCom.getEt(myActivity, R.id.et_name);
		et_phone = AAViewCom.getEt(myActivity, R.id.et_phone);
		et_addr_mp = AAViewCom.getEt(myActivity, R.id.et_addr_mp);

		rad_male = AAViewCom.getRadioButton(myActivity, R.id.rad_male);

		rel_map_choice = AAViewCom.getView(myActivity, R.id.rel_map_choice);

		tv_submit = AAViewCom.getTv(myActivity, R.id.tv_submit);
		tv_map_loc = AAViewCom.getTv(myActivity, R.id.tv_map_loc);

		cb_mrdz = AAViewCom.getCheckBox(myActivity, R.id.cb_mrdz);
	}

	private void initListener() {
		rel_map_choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myActivity, LocationDemo.class);
				myActivity.startActivityForResult(intent, baidu_map);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AACom.isEditEmpty(et_name)) {
					AAComMethod.toastShow(myActivity, "姓名不能为空");
				} else if (AACom.isEditEmpty(et_phone)) {
					AAComMethod.toastShow(myActivity, "手机不能为空");
				} else if (AACom.isEditEmpty(et_addr_mp)) {
					AAComMethod.toastShow(myActivity,
							"楼号-门牌号不能为空");
				} else if (choicedGpsData == null) {
					AAComMethod.toastShow(myActivity, "请选择地图位置");
				} else {
					submit();
				}
			}

			private void submit() {
				submitDataAt = new SubmitDataAt(myActivity, submitDataAt,
						"正在提交数据...");
				Message_1023 msg = new Message_1023();

				msg.UserId = AAComShare.getUserId(myActivity);
				msg.xm = AACom.getStrFrEdit(et_name);
				// Only the male radio is read, so any state other than checked is sent as "女士".
				msg.xb = rad_male.isChecked() ? "先生" : "女士";
				msg.SJH = AACom.getStrFrEdit(et_phone);

				// Longitude, latitude and the address text all come from the map selection, while
				// the building/door text comes from the form.
				msg.dz_zb_lng = choicedGpsData.Longitude;
				msg.dz_zb_lat = choicedGpsData.Latitude;

				msg.dz_wzms = choicedGpsData.Addr;
				msg.dz_xxdz = AACom.getStrFrEdit(et_addr_mp);

				// The default-address flag is sent as the string "1" or "0" rather than a boolean.
				if (cb_mrdz.isChecked()) {
					msg.MRDZ = "1";
				} else {
					msg.MRDZ = "0";
				}
				msg.pxh = "2";

				submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}

		});
	}

	private void initData() {
		// The phone field starts with the stored login name but can be edited before submitting.
		et_phone.setText(AAComShare.getLoginName(myActivity));
	}

	class SubmitDataAt extends MyAsyncTask {

		public SubmitDataAt(Activity activity, AsyncTask asyncTask,
				String waitMsg) {
			super(activity, asyncTask, waitMsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				// No data intent is attached. The caller only sees RESULT_OK and must fetch the
				// new address itself.
				setResult(RESULT_OK);
				myActivity.finish();
			}
		}
	}

}
