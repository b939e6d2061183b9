/*
 * Registers an account from a phone number, a password and a code that the server returns. The
 * get-code button checks the phone and password and sends a request with the phone. On success it
 * keeps the returned code together with the phone it was requested for, then starts a 60-second
 * countdown that disables the button. The register button runs the same checks plus the agreement
 * checkbox, compares the typed code and phone with that stored pair on the device, and only then
 * submits. runnableTimer and timeHandler share sentMsgTime to drive the countdown, and onDestroy
 * clears their queue.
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
import com.ixvoro.jcxiyi.message.Message_1007;
import com.ixvoro.jcxiyi.message.Message_1008;
import com.ixvoro.jcxiyi.message.Message_1015;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Register extends BaseActivity {

	EditText et_LoginName, et_pw, et_tjr, et_yzm;

	Button btn_get, btn_register;

	TextView tv_read;

	CheckBox cb_ydxy;

	// 获取验证码方面
	UpdateDataAt updateDataAt;

	/**
	 * Each task field is passed into the constructor of its replacement, so the base task receives
	 * the previous instance whenever a new one is built.
	 */
	SubmitDataAt submitDataAt;

	// 验证码及其发送到的手机号
	String yzm, yzmPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_register);

		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {

	}

	private void initLayout() {
		et_LoginName = AAViewCom.getEt(myActivity, R.id.et_LoginName);
		et_pw = AAViewCom.getEt(myActivity, R.id.et_pw);
		et_tjr = AAViewCom.getEt(myActivity, R.id.et_tjr);
		et_yzm = AAViewCom.getEt(myActivity, R.id.et_yzm);

		btn_get = AAViewCom.getBtn(myActivity, R.id.btn_get);
		btn_register = AAViewCom.getBtn(myActivity, R.id.btn_register);

		tv_read = AAViewCom.getTv(myActivity, R.id.tv_read);
		tv_read.setText(Html.fromHtml("<u>《阅读用户协议》</u>"));

		cb_ydxy = AAViewCom.getCheckBox(myActivity, R.id.cb_ydxy);
	}

	private void initListener() {
		btn_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AACom.isEditEmpty(et_LoginName)) {
					AAComMethod
							.toastShow(myActivity, "手机号码不能为空");
				} else if (AACom.getStrFrEdit(et_LoginName).length() != 11) {
					AAComMethod
							.toastShow(myActivity, "手机号码必须为11位");
				} else if (AACom.isEditEmpty(et_pw)) {
					AAComMethod.toastShow(myActivity, "密码不能为空");
				} else {
					// The password must be non-empty here even though only the phone goes into
					// this request.
					updateDataAt = new UpdateDataAt(myActivity, updateDataAt,
							"正在获取数据...");

					Message_1007 msg = new Message_1007();
					msg.LoginName = AACom.getStrFrEdit(et_LoginName);

					updateDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
				}
			}
		});

		tv_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myActivity, OA_Web.class);
				intent.putExtra("mytitle", "用户协议");
				intent.putExtra("myurl", MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/yhxy/yhxy.htm");
				startActivity(intent);
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cb_ydxy.isChecked()) {
					AAComMethod
							.toastShow(myActivity, "请勾选同意用户协议");
				} else if (AACom.isEditEmpty(et_LoginName)) {
					AAComMethod
							.toastShow(myActivity, "手机号码不能为空");
				} else if (AACom.getStrFrEdit(et_LoginName).length() != 11) {
					AAComMethod
							.toastShow(myActivity, "手机号码必须为11位");
				} else if (AACom.isEditEmpty(et_pw)) {
					AAComMethod.toastShow(myActivity, "密码不能为空");
				} else if (AACom.isEditEmpty(et_yzm)) {
					AAComMethod.toastShow(myActivity,
							"验证码不能为空");
				} else {
					// yzm stays null until a code request succeeds, so every attempt before that
					// is rejected. Changing the phone after requesting a code also fails, because
					// the number must still equal yzmPhone.
					if (yzm != null && AACom.getStrFrEdit(et_yzm).equals(yzm)
							&& AACom.getStrFrEdit(et_LoginName).equals(yzmPhone)) {
						submit();
					} else {
						AAComMethod.toastShow(myActivity,
								"验证码错误");
					}
				}
			}

			private void submit() {
				submitDataAt = new SubmitDataAt(myActivity, submitDataAt,
						"正在提交数据...");
				Message_1015 msg = new Message_1015();

				msg.LoginName = AACom.getStrFrEdit(et_LoginName);
				msg.Password = AACom.getStrFrEdit(et_pw);
				// The referrer field is never validated and is sent even when it is empty.
				msg.TJRSJH = AACom.getStrFrEdit(et_tjr);

				submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
		});
	}

	private void initData() {
		
	}

	class SubmitDataAt extends MyAsyncTask {

		public SubmitDataAt(Activity activity, AsyncTask asyncTask,
				String waitMsg) {
			super(activity, asyncTask, waitMsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// isError is read only after super.onPostExecute has handled the response, and the
			// dialog appears only when no error was flagged.
			if (!isError) {
				final MyAlertDialog mad = new MyAlertDialog(myActivity);
				mad.setMessage("注册成功，请登录");
				mad.setPositiveButton("去登录",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mad.dismiss();
								// Finishing returns to whichever screen started registration,
								// where the user can log in.
								myActivity.finish();
							}
						});
				mad.show();
			}
		}
	}

	class UpdateDataAt extends MyAsyncTask {

		public UpdateDataAt(Activity activity, AsyncTask asyncTask,
				String waitMsg) {
			super(activity, asyncTask, waitMsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				Message_1008 message_1008 = AACom.getGson().fromJson(
						result.MsgContent, Message_1008.class);

				// The code and the phone it belongs to are stored together so the register check
				// can require both to match.
				yzm = message_1008.验证码;
				yzmPhone = AACom.getStrFrEdit(et_LoginName);

				// Resetting to 60 lets a repeat request restart a full countdown. The first tick
				// runs one second later and the grey background stays until the countdown ends.
				sentMsgTime = 60;
				btn_get.setClickable(false);
				btn_get.setBackgroundColor(getResources().getColor(R.color.gray5));
				timeHandler.postDelayed(runnableTimer, 1000);
				AAComMethod.toastShow(myActivity, "验证码已发送");
			}
		}
	}

	// 获取验证码按钮的倒计时，每秒刷新一次
	Runnable runnableTimer = new Runnable() {

		@Override
		public void run() {
			// The handler and this runnable share the main looper, so message 0 is handled after
			// run returns and shows the already-decremented value. From 60 the label reads 59
			// first. On the last tick it briefly shows 0, and then message 1 resets the button.
			timeHandler.sendEmptyMessage(0);
			sentMsgTime--;
			if (sentMsgTime <= 0) {
				timeHandler.sendEmptyMessage(1);
			} else {
				timeHandler.postDelayed(runnableTimer, 1000);
			}
		}
	};

	/**
	 * This counter is shared by runnableTimer, which counts it down, and timeHandler, which
	 * displays it.
	 */
	int sentMsgTime = 60;
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_get.setClickable(false);
				btn_get.setText("重新获取(" + sentMsgTime + ")");
				break;
			case 1:
				// The original drawable is restored here because the button's background was
				// replaced with a flat colour when the countdown started.
				btn_get.setClickable(true);
				btn_get.setText("重新获取");
				btn_get.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_login));
				break;
			default:
				break;
			}
		};
	};

	// 倒计时未走完就离开时，不再刷新已关闭界面的按钮
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable and message, which stops the countdown chain
		// from touching views after destruction.
		timeHandler.removeCallbacksAndMessages(null);
	}

}
