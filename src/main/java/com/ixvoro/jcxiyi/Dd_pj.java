/*
 * Collects a review for one order: one of three grade choices, two star ratings and free text,
 * then submits them as a Message_2311 through SubmitDataAt. The order number comes from the
 * "msg2310" extra when present, and otherwise from the "ddshowmodel" extra. The three rel rows act
 * as one single-choice group through init_checked. On success the screen sets RESULT_OK and shows
 * a dialog whose button closes it.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_2310;
import com.ixvoro.jcxiyi.message.Message_2311;
import com.ixvoro.jcxiyi.message.ddshowmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Dd_pj extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_pj);
		
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	
	}

	private void initLayout() {
		rel_hp=AAViewCom.getView(myActivity, R.id.rel_hp);
		rel_zp=AAViewCom.getView(myActivity, R.id.rel_zp);
		rel_cp=AAViewCom.getView(myActivity, R.id.rel_cp);
		rad_hp=AAViewCom.getRadioButton(myActivity, R.id.rad_hp);
		rad_zp=AAViewCom.getRadioButton(myActivity, R.id.rad_zp);
		rad_cp=AAViewCom.getRadioButton(myActivity, R.id.rad_cp);
		rat_xyzl=(RatingBar) findViewById(R.id.rat_xyzl);
		rat_psfw=(RatingBar) findViewById(R.id.rat_psfw);
		et_pj=AAViewCom.getEt(myActivity, R.id.et_pj);
		tv_submit=AAViewCom.getTv(myActivity, R.id.tv_submit);
	}

	private void initListener() {
		rel_hp.setOnClickListener(this);
		rel_zp.setOnClickListener(this);
		rel_cp.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	RadioButton rad_hp;
	RadioButton rad_zp;
	RadioButton rad_cp;
	RatingBar rat_xyzl;
	RatingBar rat_psfw;
	EditText et_pj;
	TextView tv_submit;
	View rel_hp;
	View rel_zp;
	View rel_cp;
	Message_2310 message_2310;
	
	/**
	 * Keeps at most one of the three radio buttons checked; tapping the row that is already
	 * selected changes nothing.
	 */
	private void init_checked(View v){
		if(v==rel_hp&&!rad_hp.isChecked()){
			rad_hp.setChecked(true);
			rad_zp.setChecked(false);
			rad_cp.setChecked(false);
		}
		if(v==rel_zp&&!rad_zp.isChecked()){
			rad_zp.setChecked(true);
			rad_hp.setChecked(false);
			rad_cp.setChecked(false);
		}
		if(v==rel_cp&&!rad_cp.isChecked()){
			rad_cp.setChecked(true);
			rad_zp.setChecked(false);
			rad_hp.setChecked(false);
		}
	}
	private void initData() {
		try {
			// One of the two extras must be present; with neither, both models stay null and
			// submitting fails when it reads t.OrderNumber.
			if(getIntent().getStringExtra("msg2310")==null){
				t=AACom.getGson().fromJson(getIntent().getStringExtra("ddshowmodel"), ddshowmodel.class);
			}else {
				message_2310=AACom.getGson().fromJson(getIntent().getStringExtra("msg2310"), Message_2310.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ddshowmodel t;
	@Override
	public void onClick(View v) {
		if(v==tv_submit){
			submitDataAt=new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
			Message_2311 message_2311=new Message_2311();
			message_2311.UserId=AAComShare.getUserId(myActivity);
			// message_2310 takes precedence; t is used only when the "msg2310" extra was absent.
			if (message_2310==null) {
				message_2311.OrderNumber=t.OrderNumber;
			}else {
				message_2311.OrderNumber=message_2310.OrderNumber;
			}
			
			
			// The checks run in order, so the last checked button wins: hp gives "1", zp gives "2"
			// and cp gives "3". With none checked the default "1" is sent.
			String pfz="1";
			if(rad_hp.isChecked()){
				pfz="1";
			}if (rad_zp.isChecked()) {
				pfz="2";
			}if(rad_cp.isChecked()){
				pfz="3";
			}
			message_2311.PFZ=pfz;
			// The rating is truncated to a whole number; for example 3.5 stars is sent as "3".
			message_2311.XYZLXS=String.valueOf((int) rat_xyzl.getRating());
			message_2311.PSFWXS=String.valueOf((int) rat_psfw.getRating());
			message_2311.PJNR=AACom.getStrFrEdit(et_pj);
			submitDataAt.execute(AACom.getStrMsgRequest(myActivity, message_2311));
		}
		// This runs on every click, including submit; the submit view matches no row, so it
		// changes nothing then.
		init_checked(v);
	}
	
	
	
	/******************************************************************网络请求******************************************************************************************************/
	SubmitDataAt submitDataAt;
	class SubmitDataAt extends MyAsyncTask{

		public SubmitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if(!isError){
				// The launching intent is passed back as the result data.
				setResult(RESULT_OK,getIntent());
				final MyAlertDialog mad=new MyAlertDialog(myActivity);
				mad.setMessage("评价成功");
				mad.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myActivity.finish();
					}
				});
				mad.show();
			}
		}
	}
	
}
