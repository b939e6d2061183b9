/*
 * Fetches and shows the status timeline of one order. initData sends a Message_2319 request with
 * the stored user id and the "OrderNumber" extra through InitDataAt. On success the reply is
 * parsed as a Message_2320, and one row per ddztmodel entry is inflated and added to line_zt, in
 * list order. Rows whose entry has photos become clickable and open Photo_Take with those photos
 * as JSON. The first row hides its top connector line, and the last hides its bottom line and gets
 * the green circle.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_2319;
import com.ixvoro.jcxiyi.message.Message_2320;
import com.ixvoro.jcxiyi.message.ddztmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

public class Dd_detail_zt extends BaseActivity {
	LinearLayout line_zt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail_zt);
		
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	
	}

	private void initLayout() {
		line_zt=AAViewCom.getLine(myActivity, R.id.line_zt);
	
	}

	private void initListener() {
		
	}

	private void initData() {
		// initLayout has already run at this point, so line_zt is set before onPostExecute adds
		// rows to it.
		initDataAt=new InitDataAt(myActivity, initDataAt, "正在获取数据...");
		Message_2319 msg=new Message_2319();
		msg.UserId=AAComShare.getUserId(myActivity);
		msg.OrderNumber=getIntent().getStringExtra("OrderNumber");
		initDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
	}

	
	
	/******************************************************************网络请求******************************************************************************************************/
	InitDataAt initDataAt;
	class InitDataAt extends MyAsyncTask{

		public InitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if(!isError){
				Message_2320 msg=AACom.getGson().fromJson(result.MsgContent, Message_2320.class);
				for (int i = 0; i < msg.list.size(); i++) {
					// Held in a final local so each row's click listener opens the photos of its
					// own entry, not the loop's last one.
					final ddztmodel dd=msg.list.get(i);
					View item=getLayoutInflater().inflate(R.layout.dd_detail_header_row, null);
					line_zt.addView(item);
					AAViewCom.getTv(item, R.id.tv_zt).setText(dd.ZT);
					AAViewCom.getTv(item, R.id.tv_time).setText(dd.CreateTime);
					AAViewCom.getTv(item, R.id.tv_bz).setText(dd.BZ);
					// zttp must not be null; an empty list hides the photo link and leaves the row
					// not clickable.
					if (dd.zttp.size()>0) {
						TextView tv=AAViewCom.getTv(item, R.id.tv_zp);
						tv.setText("点击查看图片("+dd.zttp.size()+")");
						item.setClickable(true);
						item.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(myActivity,Photo_Take.class);
								intent.putExtra("mytitle", "查看照片");
								intent.putExtra("httpimg", AACom.getGson().toJson(dd.zttp));
								startActivity(intent);
							}
						});
					}
					else {
						AAViewCom.getTv(item, R.id.tv_zp).setVisibility(View.GONE);
					}
					// A one-entry list matches both this check and the last-row check below, so
					// both of its connector lines are hidden.
					if(i==0){
						AAViewCom.getView(item, R.id.view_top_line).setVisibility(View.INVISIBLE);
					}
					if(i==msg.list.size()-1){
						AAViewCom.getView(item, R.id.view_bottom_line).setVisibility(View.INVISIBLE);
						AAViewCom.getView(item, R.id.view_img).setBackgroundResource(R.drawable.img_circle_dd_green);
					}
				}
			}
		}
	}
	
}
