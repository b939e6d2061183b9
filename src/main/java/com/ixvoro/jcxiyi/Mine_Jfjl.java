/*
 * Shows the signed-in user's records page by page in a list. Each request sends Message_1403 with
 * the user id and currentPage. The Message_1404 reply brings a list of jfmodel rows and a page
 * count. Page "1" replaces the adapter's rows and later pages are appended. A footer with a
 * load-more button stays attached while more pages remain, and currentPage advances after each
 * reply that parses.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1403;
import com.ixvoro.jcxiyi.message.Message_1404;
import com.ixvoro.jcxiyi.message.jfmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class Mine_Jfjl extends BaseActivity {

	InitDataAt initDataAt;
	TextView tv_add;
	ListView lv_list;
	AAComAdapter<jfmodel> adapter;
	List<jfmodel> list = new ArrayList<jfmodel>();
	private Button loadMoreButton;
	/**
	 * Kept as a string because it is sent unchanged in the request and compared as text to the
	 * reply's PageCount.
	 */
	private String currentPage = "1";
	/**
	 * Stays false, so InitDataAt.onPreExecute never runs MyAsyncTask's own pre-execute step.
	 */
	private boolean isShowPro = false;
	private View loadMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_jfjl);
		initVariable();
		initLayout();
		initListener();
		loadMoreData();
	}

	/**
	 * 加载默认变量值
	 */
	private void initVariable() {

	}

	/**
	 * 加载布局信息
	 */
	private void initLayout() {
		// The footer is inflated once and then removed from and re-added to the list as needed.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.btn_load_more);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until a reply re-enables it.
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);
				loadMoreData();
			}
		});

		tv_add = AAViewCom.getTv(this, R.id.tv_add);
		lv_list = AAViewCom.getLv(this, R.id.lv_list);
		adapter = new AAComAdapter<jfmodel>(myActivity,
				R.layout.mine_gmjb_list_row, list) {

			@Override
			public void convert(AAViewHolder holder, final jfmodel t) {
				// Each row shows the record type followed by its amount in red HTML, plus the time
				// and the remaining amount.
				holder.setText(R.id.tv_dd_id, "单号:" + t.dj_id);
				holder.setTextHtml(
						R.id.tv_type,
						t.lx + "<font  color='#cc0000'>￥" + t.bdz
								+ "</font>");
				holder.setText(R.id.tv_time, t.bdsj);
				holder.setText(R.id.tv_jb_count, "剩余 ￥" + t.syz);
			}
		};
		lv_list.setAdapter(adapter);

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * 加载更多页面
	 */
	private void loadMoreData() {
		// The previous task instance is handed to the new one through the MyAsyncTask constructor.
		initDataAt = new InitDataAt(this, initDataAt, "正在获取数据...");
		Message_1403 msg = new Message_1403();
		msg.UserId = AAComShare.getUserId(this);
		msg.PageCount = currentPage;
		initDataAt.execute(AACom.getStrMsgRequest(this, msg));
	}

	

	class InitDataAt extends MyAsyncTask {

		public InitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// Any reply, a failed one too, readies the button for the next tap.
			loadMoreButton.setText("查看更多...");
			loadMoreButton.setEnabled(true);
			if (!isError) {
				try {
					Message_1404 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_1404.class);
					// Only page "1" replaces the rows, so the first load starts from a clean list.
					if (currentPage.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}
					// The last page is reached when the reply's PageCount equals currentPage or is
					// "0". Example: currentPage "2" with PageCount "3" keeps the footer, and the
					// next reply with PageCount "3" removes it.
					if (currentPage.equals(msg.PageCount)||msg.PageCount.equals("0")) {
						lv_list.removeFooterView(loadMoreView);
						AAComMethod.toastShow(myActivity, "数据全部加载完!");
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);

					} else {
						// The footer is removed before it is added so the list never holds it
						// twice.
						lv_list.removeFooterView(loadMoreView);
						lv_list.addFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}
					// currentPage advances even after the last page.
					currentPage = String.valueOf(Integer
							.parseInt(currentPage) + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (isShowPro) {
				super.onPreExecute();
			}

		}
	}
}
