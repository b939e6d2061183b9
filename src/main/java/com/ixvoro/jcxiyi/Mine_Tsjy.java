/*
 * Collects feedback made of a type, a text and a phone number, and sends it as a Message_1501
 * through SubmitDataAt. Only the type and text are required. On a successful reply a confirmation
 * dialog appears, and its button closes the activity.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1501;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Tsjy extends BaseActivity
{
	EditText et_type;
	EditText et_nr;
	EditText et_phone;
	Button btn_submit;

	SubmitDataAt submitDataAt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_tsjy);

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
		et_type=AAViewCom.getEt(myActivity, R.id.et_type);
		et_nr=AAViewCom.getEt(myActivity, R.id.et_nr);
		et_phone=AAViewCom.getEt(myActivity, R.id.et_phone);
		btn_submit=AAViewCom.getBtn(myActivity, R.id.btn_submit);
	}

	private void initListener()
	{
		btn_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The phone field is not required and is sent as whatever was typed, empty
				// included.
				if(AACom.isEditEmpty(et_type))
					AAComMethod.toastShow(myActivity,"反馈类型不能为空");
				else if(AACom.isEditEmpty(et_nr))
					AAComMethod.toastShow(myActivity,"反馈内容不能为空");
				else
				{
					// Each valid tap builds a new task and passes the previous instance to its
					// constructor.
					submitDataAt=new SubmitDataAt(myActivity,submitDataAt,"正在提交数据...");
					Message_1501 msg=new Message_1501();
					msg.UserId= AAComShare.getUserId(myActivity);
					msg.fklx=AACom.getStrFrEdit(et_type);
					msg.fknr=AACom.getStrFrEdit(et_nr);
					msg.sjhm=AACom.getStrFrEdit(et_phone);
					submitDataAt.execute(AACom.getStrMsgRequest(myActivity,msg));
				}
			}
		});
	}

	private void initData()
	{

	}
	class SubmitDataAt extends MyAsyncTask
	{
		public SubmitDataAt(Activity activity, AsyncTask task, String str)
		{
			super(activity, task, str);
		}
		@Override
		protected void onPostExecute(MessageResponse result)
		{
			super.onPostExecute(result);
			// When the inherited isError flag is set, no dialog appears and the form keeps its
			// input.
			if(!isError)
			{
				// The dialog is a final local so the button listener can dismiss it. The activity
				// is then finished only after the user confirms.
				final MyAlertDialog mad=new MyAlertDialog(myActivity);
				mad.setMessage("反馈成功");
				mad.setPositiveButton("确定", new OnClickListener()
				{
					public void onClick(View v)
					{
						mad.dismiss();
						myActivity.finish();
					}
				});
				mad.show();
			}
		}
	}
}
