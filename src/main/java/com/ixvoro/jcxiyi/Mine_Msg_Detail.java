/*
 * Shows one message passed in as JSON by the list screen. If that message is still marked unread,
 * the screen sends a request with the user id and message id. It sets RESULT_OK once a reply
 * arrives, which makes the list screen reload its current tab.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1105;
import com.ixvoro.jcxiyi.message.wdxxmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Mine_Msg_Detail extends BaseActivity {
	TextView tv_fsnr;
	TextView tv_lx;
	TextView tv_fssj;
	TextView tv_fsmc;
	UpdateAt updateAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_msg_detail);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
		
	}

	private void initLayout() {
		tv_fsnr = AAViewCom.getTv(myActivity, R.id.tv_fsnr);
		tv_lx = AAViewCom.getTv(myActivity, R.id.tv_lx);
		tv_fssj = AAViewCom.getTv(myActivity, R.id.tv_fssj);
		tv_fsmc = AAViewCom.getTv(myActivity, R.id.tv_fsmc);
		
	}

	private void initListener() {
		
	}

	private void initData() {
		// The extra holds the JSON written by the list screen under the same key.
		wdxxmodel wd=AACom.getGson().fromJson(getIntent().getStringExtra("wdxxmodel"), wdxxmodel.class);
		tv_fsnr.setText(wd.fsnr);
		tv_fssj.setText(wd.fssj);
		tv_lx.setText(wd.lx);
		tv_fsmc.setText(wd.fsrmc);
		// Only unread messages trigger the request, so a message that has already been read leaves
		// the result unset and the list is not reloaded.
		if(wd.sfyd.equals("未读")){
			updateAt=new UpdateAt(myActivity, updateAt, "正在获取数据...");
			Message_1105 msg=new Message_1105();
			msg.UserId=AAComShare.getUserId(myActivity);
			msg.id=wd.id;
			updateAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
	}
	class UpdateAt extends MyAsyncTask { 

		public UpdateAt(Activity a, AsyncTask asyncTask, String waitmsg) {
			super(a, asyncTask, waitmsg); 
		}
 
		@Override
		protected void onPostExecute(MessageResponse result) {
			
			 // This override does not call super and does not check isError, so RESULT_OK is set
			 // whenever any reply arrives.
			 setResult(Activity.RESULT_OK);
			}
		
		@Override
		protected void onPreExecute() {
			 
			 }
		
	}

}
