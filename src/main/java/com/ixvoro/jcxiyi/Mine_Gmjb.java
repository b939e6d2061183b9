/*
 * Shows a paged list of jbmodel records for the stored user. Each Message_1303 request carries the
 * user id and currentPage. The Message_1304 reply replaces the adapter's data on page 1 and is
 * appended on later pages. A load-more footer is attached only while further pages remain, and its
 * button requests the next page. Tapping tv_cz opens Mine_Cz and closes this screen.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1303;
import com.ixvoro.jcxiyi.message.Message_1304;
import com.ixvoro.jcxiyi.message.jbmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class Mine_Gmjb extends BaseActivity{
	ListView lv_list;
	TextView tv_cz;
	AAComAdapter<jbmodel> adapter;
	List<jbmodel> list=new ArrayList<jbmodel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_gmjb);
		initVariable();
		initLayout();
		initListener();
		loadMoreData();
	}
	

	/** 初始化变量  */
	private void initVariable()  {
		
	}
	/** 初始化布局  */
	private void initLayout() {
		// The footer view is built here but attached only by InitDataAt, once a reply shows that
		// more pages remain.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.btn_load_more);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The button stays disabled until the reply arrives, so repeated taps cannot start
				// overlapping requests for the same page.
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);

				loadMoreData();
			}
		});
		
		tv_cz=AAViewCom.getTv(this, R.id.tv_cz);
		lv_list=AAViewCom.getLv(this, R.id.lv_list);
		adapter=new AAComAdapter<jbmodel>(myActivity, R.layout.mine_gmjb_list_row, list) {
			@Override
			public void convert(AAViewHolder holder, jbmodel t) {
				holder.setTextHtml(R.id.tv_dd_id, "单号:"+t.dj_id);
				// The amount is colored with an HTML font tag, which is why setTextHtml is used
				// instead of setText.
				holder.setTextHtml(R.id.tv_type, t.lx+"<font  color='#cc0000'>￥"+t.bdz+"</font>");
				holder.setText(R.id.tv_time, t.bdsj);
				holder.setTextHtml(R.id.tv_jb_count, "剩余 <font  color='#cc0000'>￥"+t.syz+"</font>");
			}
		};
		lv_list.setAdapter(adapter);
	}
	/** 初始化监听  */
	private void initListener()  {
		tv_cz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Mine_Gmjb.this, Mine_Cz.class));
				myActivity.finish();
			}
		});
		
	}
	/**
	 * The page number is held as a string because it is compared with the string PageCount in the
	 * reply. It is incremented after each successful reply.
	 */
	private String currentPage = "1";
	private Button loadMoreButton;
	private View loadMoreView;
	private boolean isShowPro = false;
	private void loadMoreData() {
		initDataAt = new InitDataAt(this, initDataAt, "正在获取数据...");
		Message_1303 msg=new  Message_1303();
		msg.UserId=AAComShare.getUserId(this);
		msg.PageCount=currentPage;
		initDataAt.execute(AACom.getStrMsgRequest(this, msg));
	}

	InitDataAt initDataAt;
	class InitDataAt extends MyAsyncTask {
		public InitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// The button is re-enabled before the error check, so a failed request still leaves it
			// usable for a retry.
			loadMoreButton.setText("查看更多...");
			loadMoreButton.setEnabled(true);
			if (!isError) {
				try {
					Message_1304 msg = AACom.getGson().fromJson(result.MsgContent, Message_1304. class );
					if (currentPage.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}
					
					// The footer is removed when the current page equals the returned PageCount or
					// PageCount is "0". For example, currentPage "3" with PageCount "3" stops
					// paging. Otherwise the footer is removed and then added, which keeps exactly
					// one footer attached.
					if (currentPage.equals(msg.PageCount)|| msg.PageCount.equals( "0")) {
						lv_list.removeFooterView( loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled( true);
					} else {
						lv_list.removeFooterView(loadMoreView);
						lv_list.addFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled( true);
					}

					// A failed request or any exception above skips this increment, so the next
					// tap asks for the same page again.
					currentPage= String.valueOf(Integer.parseInt(currentPage) + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			// isShowPro starts false, so the inherited pre-execute step is skipped unless that
			// field is changed.
			if (isShowPro) {
				super.onPreExecute();
			}
		}

	}
	
}
