/*
 * Edits one saved address, which arrives as JSON in the "shdzmodel" intent extra and is parsed
 * into shdz by initData. That method then fills the form. Tapping the map row opens LocationDemo
 * for a result, and onActivityResult stores the picked GpsData and shows its address. Tapping
 * submit checks the three required fields, builds a Message_1027 from the form and shdz, and sends
 * it through SubmitDataAt. On success the activity returns RESULT_OK and closes. shdz is read by
 * submit, so onCreate must run initData before any tap can reach it.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import baidumapsdk.demo.LocationDemo;

import com.ixvoro.jcxiyi.entity.GpsData;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1027;
import com.ixvoro.jcxiyi.message.shdzmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Shdz_Update extends BaseActivity
{
	shdzmodel shdz;

	EditText et_name;
	EditText et_phone;
	EditText et_addr_mp;
	TextView tv_map_loc;
	RadioButton rad_male;
	CheckBox cb_mrdz;

	/**
	 * Stays null until a location is picked on the map in this session, and submit uses that null
	 * to decide whether to reuse the stored coordinates.
	 */
	GpsData choicedGpsData;//选择的位置地址

	View rel_map_choice;

	TextView tv_submit;

	SubmitDataAt submitDataAt;

	/**
	 * Request code that pairs the LocationDemo launch with its branch in onActivityResult, which
	 * ignores every other code.
	 */
	private final int baidu_map=1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_shdz_update);

		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable()
	{

	}

	private void initLayout()
	{
		tv_map_loc=AAViewCom.getTv(myActivity,R.id.tv_map_loc);
		et_name=AAViewCom.getEt(myActivity,R.id.et_name);
		et_phone=AAViewCom.getEt(myActivity,R.id.et_phone);
		et_addr_mp=AAViewCom.getEt(myActivity,R.id.et_addr_mp);
		rad_male=AAViewCom.getRadioButton(myActivity, R.id.rad_male);
		rel_map_choice=AAViewCom.getView(myActivity, R.id.rel_map_choice);
		tv_submit=AAViewCom.getTv(myActivity,R.id.tv_submit);
		cb_mrdz = AAViewCom.getCheckBox(myActivity,R.id.cb_mrdz);

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick leaves choicedGpsData and the label untouched, so submit falls back to
		// the original coordinates.
		if(resultCode== Activity.RESULT_OK)
		{
			if (requestCode == baidu_map)
			{
				// Each new pick replaces the previous one, so the last chosen location is what
				// gets submitted.
				choicedGpsData = AACom.getGson().fromJson(data.getStringExtra("gpsdata"), GpsData.class);
				tv_map_loc.setText(choicedGpsData.Addr);
				tv_map_loc.setTextSize(10);
			}
		}
	}
	private void initListener()
	{
		rel_map_choice .setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(myActivity, LocationDemo.class);//BaiduMap
				myActivity.startActivityForResult(intent, baidu_map);
			}
		});
		tv_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fields are checked in order and only the first empty one is reported; submit
				// runs only when all three are filled.
				if(AACom.isEditEmpty(et_name))
					AAComMethod.toastShow(myActivity, "姓名不能为空");
				else if(AACom.isEditEmpty(et_phone))
					AAComMethod.toastShow(myActivity, "手机不能为空");
				else if(AACom.isEditEmpty(et_addr_mp))
					AAComMethod.toastShow(myActivity, "楼号-门牌号不能为空");
				else
					submit();
			}
			private void submit()
			{
				// A fresh task is created on each submit, and the previous instance is handed to
				// its constructor.
				submitDataAt = new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
				Message_1027 msg = new Message_1027();
				msg.UserId = AAComShare.getUserId(myActivity);
				msg.id = shdz.id;
				msg.xm = AACom.getStrFrEdit(et_name);
				// This is the reverse of initData's check: a checked male button gives "先生",
				// anything else gives "女士".
				msg.xb = (rad_male.isChecked() ? "先生" : "女士");
				msg.SJH = AACom.getStrFrEdit(et_phone);
				// When no new location was picked, the stored shdz coordinates are resent. dz_wzms
				// still comes from the label, which initData set to shdz.dz_wzms, so an untouched
				// address goes back unchanged.
				if(choicedGpsData!=null)
				{
					msg.dz_zb_lng = choicedGpsData.Longitude;
					msg.dz_zb_lat = choicedGpsData.Latitude;
				}else
				{
					msg.dz_zb_lng = shdz.dz_zb_lng;
					msg.dz_zb_lat = shdz.dz_zb_lat;
				}
				msg.dz_wzms = tv_map_loc.getText().toString();
				msg.dz_xxdz = AACom.getStrFrEdit(et_addr_mp);

				// Encodes the checkbox as "1" or "0", the same values initData reads back.
				if(cb_mrdz.isChecked())
					msg.MRDZ = "1";
				else msg.MRDZ = "0";

				msg.pxh = "2";

				submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
		});
	}

	private void initData()
	{
		shdz = AACom.getGson().fromJson(getIntent().getStringExtra("shdzmodel"), shdzmodel.class);
		et_name.setText(shdz.xm);
		et_phone.setText(shdz.SJH);
		et_addr_mp.setText(shdz.dz_xxdz);
		tv_map_loc.setText(shdz.dz_wzms);
		// Only the value "1" ticks the box, and only "先生" selects the male button; any other value
		// leaves the layout's default state.
		if (shdz.MRDZ.equals("1"))
		{
			cb_mrdz.setChecked(true);
		}
		if (shdz.xb.equals("先生"))
		{
			rad_male.setChecked(true);
		}
	}

	class SubmitDataAt extends MyAsyncTask
	{
		public SubmitDataAt(Activity activity, AsyncTask task, String str) {
			super(activity, task, str);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// On error the screen stays open with the entered data; on success it returns
			// RESULT_OK with no data intent.
			if (!isError) {
				setResult(Activity.RESULT_OK);
				myActivity.finish();
			}
		}
	}

}
