/*
 * Changes the user's password from a form with the old password, the new one and a confirmation.
 * The submit tap checks the fields in order and shows a toast for the first problem it finds. Only
 * when all checks pass is a request sent with the stored login name and both passwords. A
 * successful reply shows a dialog whose confirm button closes the screen.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1003;
import com.ixvoro.jcxiyi.message.Message_1008;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Pw_Setting extends BaseActivity {
	Button btn_submit;
	EditText et_old_pw;
	EditText et_new_pw;
	EditText et_renew_pw; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_pw_setting);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
		
	}

	private void initLayout() {
		et_old_pw=AAViewCom.getEt(myActivity, R.id.et_old_pw);
		et_new_pw=AAViewCom.getEt(myActivity, R.id.et_new_pw);
		et_renew_pw=AAViewCom.getEt(myActivity, R.id.et_renew_pw);
		btn_submit=AAViewCom.getBtn(myActivity, R.id.btn_submit);
		
	}

	private void initListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure. For example, new "abc" with
				// an empty confirmation fails the comparison step, because the confirmation field
				// itself is never tested for emptiness.
				if (AACom.isEditEmpty(et_old_pw)) {
					AAComMethod.toastShow(myActivity, "原密码不能为空");
				} else if (AACom.isEditEmpty(et_new_pw)) {
					AAComMethod.toastShow(myActivity, "新密码不能为空");
				} else if (!AACom.getStrFrEdit(et_new_pw).equals(AACom.getStrFrEdit(et_renew_pw))) {
					AAComMethod.toastShow(myActivity, "新密码和确认密码不一致");
				} else {
					submit();
				}

			}

			// The login name comes from stored preferences, not from the form, so only the two
			// passwords are taken from the fields.
			private void submit() {
				submitDataAt = new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
				Message_1003 msg = new Message_1003();
				msg.LoginName = AAComShare.getLoginName(myActivity);
				msg.OldPassword = AACom.getStrFrEdit(et_old_pw);
				msg.NewPassword = AACom.getStrFrEdit(et_new_pw);
				submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));

			}
		});
		
		
	}

	private void initData() {
		
		
	}
	
	String yzm;
	SubmitDataAt submitDataAt;
	UpdateDataAt updateDataAt;
	  class UpdateDataAt extends MyAsyncTask {

	   public UpdateDataAt(Activity a, AsyncTask asyncTask, String waitmsg) {
	      super(a, asyncTask, waitmsg);

	    }

	    @Override
	    protected void onPostExecute(MessageResponse result) {
	      super.onPostExecute(result);
	      if (!isError) {
	       Message_1008 msg = AACom.getGson().fromJson(result.MsgContent, Message_1008.class);
	       yzm = msg.验证码;
	      }
	    }
	  }

	class SubmitDataAt extends MyAsyncTask {

		public SubmitDataAt(Activity a, AsyncTask asyncTask, String waitmsg) {
			super(a, asyncTask, waitmsg);

		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// Nothing is done here on error, so the screen stays open with the form filled in.
			if (!isError) {
				MyAlertDialog mad = new MyAlertDialog(myActivity);
				mad.setMessage("密码修改成功");
				mad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing before finishing closes the dialog and then this screen,
						// returning to the previous one.
						mad.dismiss();
						myActivity.finish();
					}
				}); 
				mad.show();
			}

		}
	}

}
