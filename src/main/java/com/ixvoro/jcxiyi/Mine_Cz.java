/*
 * Android screen for topping up a user's balance. On creation it sends a 3001 request and shows
 * the CZYHNR text of the 3002 reply in tv_hd. The button sends the entered amount as a 3003
 * request, and a 3004 reply opens Mine_Zf and closes this screen. Both requests run as MyAsyncTask
 * subclasses and are skipped when no user id is stored. initLayout must run before initListener
 * and initHd, since both use the bound views.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_3001;
import com.ixvoro.jcxiyi.message.Message_3002;
import com.ixvoro.jcxiyi.message.Message_3003;
import com.ixvoro.jcxiyi.message.Message_3004;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Cz extends BaseActivity {
	private Button btn_cz;
	private TextView tv_hd;
	private EditText et_je;
	
	InitHd initHd;
	SubmitData submitData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_cz);
		initVariable();
		initLayout();
		initListener();
		initData();
		initHd();
	}

	
	private void initVariable() {
		
	}
	
	private void initLayout() {
		btn_cz=AAViewCom.getBtn(myActivity, R.id.btn_cz);
		tv_hd=AAViewCom.getTv(myActivity,R.id.tv_hd);
		et_je=AAViewCom.getEt(myActivity,R.id.et_je);
	}
	
	private void initListener() {
		btn_cz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only empty text is stopped here, so text that is not a number still reaches
				// submit, which checks it.
				if(AACom.getStrFrEdit(et_je) .equals("")){
					AAComMethod.toastShow(myActivity, "金额不能为空");
				}else{
					submit();
				}
			}
		});
	}
	
	private void initData() {
	
	}

	public void submit() {
		// With no stored user id nothing is sent and no message is shown, so the button appears to
		// do nothing.
		if(!AAComShare.getUserId(myActivity).equals("")){
			Message_3003 message_3003 = new Message_3003();
			message_3003.UserId=AAComShare.getUserId(myActivity);
			// The amount must parse as a double. The click handler only rejects empty text before
			// this point, so other text that is no number is rejected here.
			try {
				message_3003.CZJE=Double.parseDouble(AACom.getStrFrEdit(et_je));
			} catch (NumberFormatException e) {
				AAComMethod.toastShow(myActivity, "金额格式不正确");
				return;
			}
			// The constructor receives the InitHd task rather than an earlier SubmitData.
			submitData = new SubmitData(myActivity, initHd, "正在获取数据...");
			submitData.execute(AACom.getStrMsgRequest(myActivity, message_3003));
		}
	}
	
	public void initHd() {
		if(!AAComShare.getUserId(myActivity).equals("")){
			Message_3001 message_3001 = new Message_3001();
			message_3001.UserId=AAComShare.getUserId(myActivity);
			// The argument is read before the assignment, so the constructor gets the previous
			// InitHd, or null on the first call.
			initHd = new InitHd(myActivity, initHd, "正在获取数据...");
			initHd.execute(AACom.getStrMsgRequest(myActivity, message_3001));
		}
	}
	
	class InitHd extends MyAsyncTask {
		public InitHd(Activity activity,AsyncTask task, String waitmsg) {
			super(activity,task, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// isError is inherited from MyAsyncTask, and the reply is parsed only when it is
			// false. A parse failure is printed and leaves tv_hd unchanged.
			if (!isError) {
				/*
				 * 后台返回没有错误的情况
				 */
				try {
					Message_3002 msg = AACom.getGson().fromJson(result.MsgContent, Message_3002.class);
					tv_hd.setText(msg.CZYHNR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	class SubmitData extends MyAsyncTask {
		public SubmitData(Activity activity,AsyncTask task, String waitmsg) {
			super(activity,task, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				/*
				 * 后台返回没有错误的情况
				 */
				try {
					Message_3004 msg = AACom.getGson().fromJson(result.MsgContent, Message_3004.class);
					Intent intent = new Intent(myActivity, Mine_Zf.class);
					intent.putExtra("dd_id", msg.CZDH);
					// The whole 3004 reply is serialized back to JSON for the payment screen,
					// under the key message_2310.
					intent.putExtra("message_2310", AACom.getGson().toJson(msg));
					intent.putExtra("ZFFS", "2");
					// The amount is read from the field again when the reply arrives, so it is
					// whatever the field holds at that moment.
					intent.putExtra("ZJE", AACom.getStrFrEdit(et_je));
					intent.putExtra("mc", "余额充值");
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from
					// Mine_Zf skips it.
					myActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
