/*
 * Shows the user's messages as a paged list with two tabs, each backed by its own request type and
 * page counter but sharing one list and adapter. On creation the first page of the first tab is
 * requested, and each reply either replaces the list (page 1) or appends to it. A footer button
 * requests the next page of whichever tab is shown, and it is attached only while the server
 * reports more pages. Tapping a row opens the detail screen, and a successful return from it
 * reloads the first page of the current tab.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1101;
import com.ixvoro.jcxiyi.message.Message_1102;
import com.ixvoro.jcxiyi.message.Message_1103;
import com.ixvoro.jcxiyi.message.Message_1104;
import com.ixvoro.jcxiyi.message.wdxxmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class Mine_Msg extends BaseActivity {
	private View loadMoreView;// 加載更多頁面
	private Button loadMoreButton;// 加載按鈕  
	
	ListView lv_list;
	/**
	 * Both tabs fill this one list through the same adapter, so switching tabs replaces its
	 * contents with a fresh page 1.
	 */
	List<wdxxmodel> list = new ArrayList<wdxxmodel>();
	AAComAdapter<wdxxmodel> adapter;
	 /**
	  * Request code for the detail screen, matched again in onActivityResult.
	  */
	 private final int detail_code = 1; 
	
	private Button[] mTabs;
	/**
	 * Tab currently shown; it chooses which loader the footer button and the detail result call.
	 */
	private int currentTabIndex;
	/**
	 * Tab just tapped, compared with currentTabIndex before that is overwritten.
	 */
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_msg);
		initVariable();
		initLayout();
		initListener();
		initData();
		// Set before loading because onPreExecute reads it when execute runs.
		isShowPro=true;
		loadMoreData();
	}

	private void initData() {
		
	}
	/**
	 * Next page to fetch, kept as a decimal string; "1" means the next reply replaces the list
	 * instead of appending.
	 */
	private String currentPage = "1";

	private void initVariable() {
		
	}
	
	private void initTab() {
		mTabs = new Button[2];
		mTabs[0] = (Button) findViewById(R.id.btn_wdxx);
		mTabs[1] = (Button) findViewById(R.id.btn_syxx);
		mTabs[0].setSelected(true);
 
		for (Button button : mTabs) {
			button.setOnClickListener(new View.OnClickListener() {
					 
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_wdxx:
						index = 0;
						break;
					case R.id.btn_syxx:
						index = 1;
						break;
					}
					// Tapping the tab already shown changes nothing and does not reload.
					if (currentTabIndex != index) {
						if (index == 0) {
							currentPage = "1";
							isShowPro=true;
							loadMoreData();
						}
						if (index == 1) {
							isShowPro2=true;
							currentPage2 = "1";
							loadMoreData2();
						}
					}
					mTabs[currentTabIndex].setSelected(false);
					mTabs[index].setSelected(true);
					currentTabIndex = index;
				}
			});
		}
	}
	private void initLayout() {
		initTab();
		// Inflated once and reused; it is added to or removed from the list as pages remain.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.btn_load_more);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);
				if(currentTabIndex==0){
					loadMoreData();
				}else{
					loadMoreData2();
				}
			}
		});

		lv_list = AAViewCom.getLv(this, R.id.lv_list);
		adapter = new AAComAdapter<wdxxmodel>(myActivity, R.layout.mine_msg_row, list) {
			@Override
			public void convert(AAViewHolder holder, wdxxmodel t) {
				holder.setText(R.id.tv_mc, t.fsrmc);
				holder.setText(R.id.tv_sj, t.fssj);
				holder.setText(R.id.tv_lx, t.lx);
			}
		};
		lv_list.setAdapter(adapter);
	} 
	
	private void initListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(myActivity, Mine_Msg_Detail.class);
				// The row's item travels as JSON text, and the detail screen parses it back with
				// the same Gson.
				intent.putExtra("wdxxmodel", AACom.getGson().toJson(adapter.getItem(position)));
				myActivity.startActivityForResult(intent, detail_code);
				
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns RESULT_OK after marking a message read, so the current tab
		// restarts at page 1 to show the change.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case detail_code: {
				if (currentTabIndex == 0) {
					currentPage = "1";
					loadMoreData();

				} else {
					currentPage2 = "1";
					loadMoreData2();

				}
				break;
			}
			}
		}
	}
	private boolean isShowPro=false;
	InitDataAt initDataAt;
	
	private void loadMoreData() {
		initDataAt=new InitDataAt(this, initDataAt, "正在获取数据...");
	 
		Message_1101 msg=new Message_1101();
		msg.UserId=AAComShare.getUserId(this);		 
		msg.PageCount=currentPage;
		initDataAt.execute(AACom.getStrMsgRequest(this, msg));
	
	}
	class InitDataAt extends MyAsyncTask {

		public InitDataAt(Activity a, AsyncTask asyncTask, String waitmsg) {
			super(a, asyncTask, waitmsg);

		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// Any reply, a failed one too, readies the button for the next tap.
			loadMoreButton.setText("查看更多...");
			loadMoreButton.setEnabled(true);
			if (!isError)
				try {
					Message_1102 msg = AACom.getGson().fromJson(result.MsgContent, Message_1102.class);
					// Example with PageCount "3": page "1" resets the list, keeps the footer and
					// moves currentPage to "2"; page "2" appends; page "3" equals PageCount, so
					// the footer is removed and the counter becomes "4".
					if (currentPage.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}

					// A PageCount of "0" means there are no pages, so the footer is removed as
					// well.
					if (currentPage.equals(msg.PageCount) || msg.PageCount.equals("0")) {
						lv_list.removeFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					} else {
						if (currentPage.equals("1")) {
							// Removing before adding keeps a reload of page 1 from attaching the
							// footer a second time.
							lv_list.removeFooterView(loadMoreView);
							lv_list.addFooterView(loadMoreView);
						}

						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}
					// The counter advances only after a reply has been parsed without error; a
					// failed request leaves it unchanged.
					currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
				} catch (Exception e) {		
					e.printStackTrace();
				}

		}

		@Override
		protected void onPreExecute() {
			// The base pre-execute step runs only when the flag is set.
			if (isShowPro) {
				super.onPreExecute();
			}
		}
	}
	private String currentPage2 = "1";
	private boolean isShowPro2 = false;
	InitDataAt2 initDataAt2;

	/**
	 * Same flow as loadMoreData, but for the second tab, with Message_1103 and its own page
	 * counter.
	 */
	private void loadMoreData2() {
		initDataAt2 = new InitDataAt2(this, initDataAt2, "正在获取数据...");
		Message_1103 p = new Message_1103();
		p.UserId = AAComShare.getUserId(this);
		p.PageCount = currentPage2;
		initDataAt2.execute(AACom.getStrMsgRequest(this, p));

	}

	class InitDataAt2 extends MyAsyncTask {

		public InitDataAt2(Activity a, AsyncTask asyncTask, String waitmsg) {
			super(a, asyncTask, waitmsg);

		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			loadMoreButton.setText("查看更多...");
			loadMoreButton.setEnabled(true);
			if (!isError)
				try {
					// Parsing mirrors InitDataAt but writes into the same adapter, so this reply
					// replaces what the first tab had shown.
					Message_1104 msg = AACom.getGson().fromJson(result.MsgContent, Message_1104.class);
					if (currentPage2.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}
					if (currentPage2.equals(msg.PageCount) || msg.PageCount.equals("0")) {
						lv_list.removeFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					} else {
						if (currentPage2.equals("1")) {
							lv_list.removeFooterView(loadMoreView);

							lv_list.addFooterView(loadMoreView);
						}

						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}
					currentPage2 = String.valueOf(Integer.parseInt(currentPage2) + 1);
				} catch (Exception e) {
					// 转换失败...
					e.printStackTrace();
				}

		}

		@Override
		protected void onPreExecute() {
			if (isShowPro2) {
				super.onPreExecute();
			}

		}

	}

 


}
