/*
 * Resets a forgotten password in two round trips. The first button checks the phone and password
 * fields and sends a Message_1005 request. Its Message_1006 reply supplies a code, which is kept
 * together with the phone it was requested for, and a 60-second countdown locks that button. The
 * countdown is driven by a Runnable that reposts itself through timeHandler. The second button
 * checks the typed code and phone against the kept pair, then sends Message_1043 with the new
 * password and ends in a dialog that closes the screen.
 */
package com.ixvoro.jcxiyi;

import com.ixvoro.jcxiyi.webservice.MessageHelper;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1005;
import com.ixvoro.jcxiyi.message.Message_1006;
import com.ixvoro.jcxiyi.message.Message_1043;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Forget_Pw extends BaseActivity {
	EditText et_LoginName, et_pw, et_yzm;
	Button btn_get, btn_register;
	TextView tv_read;
	CheckBox cb_ydxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_forget_pw);
		// The init steps run after setContentView because initLayout looks views up in the
		// inflated layout, and initListener attaches to those views.
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	/** 初始化变量 */
	private void initVariable() {
	}

	/** 初始化布局 */
	private void initLayout() {
		et_LoginName = AAViewCom.getEt(myActivity, R.id.et_LoginName);
		et_pw = AAViewCom.getEt(myActivity, R.id.et_pw);
		et_yzm = AAViewCom.getEt(myActivity, R.id.et_yzm);
		btn_get = AAViewCom.getBtn(myActivity, R.id.btn_get);
		btn_register = AAViewCom.getBtn(myActivity, R.id.btn_register);
		tv_read = AAViewCom.getTv(myActivity, R.id.tv_read);
		cb_ydxy = AAViewCom.getCheckBox(myActivity, R.id.cb_ydxy);
		tv_read.setText(Html.fromHtml("<u>《阅读用户协议》</u>"));
	}

	/** 初始化监听 */
	private void initListener() {
		btn_get.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (AACom.isEditEmpty(et_LoginName)) {
					AAComMethod.toastShow(myActivity, "手机号码不能为空");
				} else if (AACom.getStrFrEdit(et_LoginName).length() != 11) {
					AAComMethod.toastShow(myActivity, "手机号码必须为11位");
				} else if (AACom.isEditEmpty(et_pw)) {
					AAComMethod.toastShow(myActivity, "密码不能为空");
				} else {
					// The previous task is handed to the new one before the field is overwritten.
					updateDataAt = new UpdateDataAt(myActivity, updateDataAt, "正在获取数据...");
					Message_1005 msg = new Message_1005();
					msg.LoginName = AACom.getStrFrEdit(et_LoginName);
					updateDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
				}
			}
		});
		tv_read.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(myActivity, OA_Web.class);
				intent.putExtra("mytitle", "用户协议");
				intent.putExtra("myurl", MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/yhxy/yhxy.htm");
				startActivity(intent);
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AACom.isEditEmpty(et_LoginName)) {
					AAComMethod.toastShow(myActivity, "手机号码不能为空");
				} else if (AACom.getStrFrEdit(et_LoginName).length() != 11) {
					AAComMethod.toastShow(myActivity, "手机号码必须为11位");
				} else if (AACom.isEditEmpty(et_pw)) {
					AAComMethod.toastShow(myActivity, "密码不能为空");
				} else if (AACom.isEditEmpty(et_yzm)) {
					AAComMethod.toastShow(myActivity, "验证码不能为空");
				} 
				else if(yzm==null||!AACom.getStrFrEdit(et_yzm).equals(yzm)||!AACom.getStrFrEdit(et_LoginName).equals(yzmPhone)){
					AAComMethod.toastShow(myActivity, "验证码错误");	
				}
				else {
					submit();
				}
			}

			private void submit() {
				submitDataAt = new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
				Message_1043 msg = new Message_1043();
				msg.LoginName=AACom.getStrFrEdit(et_LoginName) ;
				// The password is read at submit time, so any edits made after the code was
				// requested are what gets sent.
				msg.NewPassword=AACom.getStrFrEdit(et_pw);
				submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
		});
	}

	private void initData() {

	}

	UpdateDataAt updateDataAt;

	/** 获取验证码 */
	class UpdateDataAt extends MyAsyncTask {
		public UpdateDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {

				final Message_1006 message_1006 = AACom.getGson().fromJson(result.MsgContent, Message_1006.class);
				// The phone is read from the field when the reply arrives, and that pair is what
				// the submit check compares against.
				yzm=message_1006.验证码;
				yzmPhone=AACom.getStrFrEdit(et_LoginName);
				
				// The countdown restarts at 60 and the first tick is scheduled one second out. The
				// button stays unclickable until message 1 arrives.
				sentMsgTime = 60;
				btn_get.setClickable(false);
				btn_get.setBackgroundColor(getResources().getColor(R.color.gray5));
				timeHandler.postDelayed(runnableTimer, 1000);
				AAComMethod.toastShow(myActivity, "验证码已发送");
			}
		}
	}

	/**
	 * Each tick shows the current value and then decrements it. Starting from 60, the label runs
	 * 60, 59, …, 1. After the tick that shows 1, the count reaches 0 and message 1 re-enables the
	 * button, so the lock lasts about 60 seconds.
	 */
	Runnable runnableTimer = new Runnable() {
		public void run() {
			timeHandler.sendEmptyMessage(0);
			sentMsgTime--;
			if (sentMsgTime <= 0) {
				timeHandler.sendEmptyMessage(1);
			} else {
				timeHandler.postDelayed(runnableTimer, 1000);
			}
		}
	};
	int sentMsgTime = 60;

	/**
	 * Message 0 refreshes the countdown label. Message 1 makes the button clickable and restores
	 * its drawable background, replacing the gray color set when the code arrived.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_get.setClickable(false);
				btn_get.setText("重新获取(" + sentMsgTime + ")");
				break;
			case 1:
				btn_get.setClickable(true);
				btn_get.setText("重新获取");
				btn_get.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login));
				break;
			}
		};
	};
	// 验证码及其发送到的手机号
	String yzm, yzmPhone;

	// 倒计时未走完就离开时，不再刷新已关闭界面的按钮
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable and message, which stops runnableTimer from
		// reposting itself.
		timeHandler.removeCallbacksAndMessages(null);
	}
	
	/** 提交数据 */
	SubmitDataAt submitDataAt;

	class SubmitDataAt extends MyAsyncTask {
		public SubmitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				
				// When isError is set, nothing happens here and the form stays open for another
				// attempt.
				final MyAlertDialog mad = new MyAlertDialog(myActivity);
				mad.setMessage("提交成功，请登录");
				mad.setPositiveButton("去登录", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mad.dismiss();
						// Finishing this activity is the only action the success dialog offers.
						myActivity.finish();

					}
				});
				mad.show();
			}
		}
	}

}
