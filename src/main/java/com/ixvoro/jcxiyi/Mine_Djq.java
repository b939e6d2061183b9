/*
 * Shows the user's coupons in three tabs, labelled in the code's own comments as the coupon list,
 * the used list and the expired list. Each tab is fetched page by page through its own request
 * message and its own MyAsyncTask subclass. Tab buttons, pull-to-refresh and the load-more footer
 * all lead into the three loadMore methods, which send currentPageNumber. Each task's
 * onPostExecute replaces or appends adapter data and then advances that shared counter. With an
 * SJ_ID other than "0", tapping a usable coupon on the first tab can return it to the caller
 * through setResult, and a dialog adds coupons by code.
 */
package com.ixvoro.jcxiyi;

import com.ixvoro.jcxiyi.webservice.MessageHelper;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.dialog.Tj_Djq_Dialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1201;
import com.ixvoro.jcxiyi.message.Message_1202;
import com.ixvoro.jcxiyi.message.Message_1203;
import com.ixvoro.jcxiyi.message.Message_1204;
import com.ixvoro.jcxiyi.message.Message_1205;
import com.ixvoro.jcxiyi.message.Message_1206;
import com.ixvoro.jcxiyi.message.Message_1211;
import com.ixvoro.jcxiyi.message.Message_2006;
import com.ixvoro.jcxiyi.message.djqmodel;
import com.ixvoro.jcxiyi.message.djqysymodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表
 * Mine_Djq
 */
public class Mine_Djq  extends BaseActivity{


	/**
	 * Footer row holding loadMoreButton. It is attached to main_list when page 1 reports more than
	 * one page, and removed once the last page arrives.
	 */
	private View loadMoreView;
	private Button loadMoreButton,btn_suoming,btn_zj;
	/**
	 * The 1-based page to request next. Every tab switch and refresh resets it to 1, and each
	 * successful list response increments it, including an empty one.
	 */
	private int currentPageNumber=1;
	private List<djqmodel> list=new ArrayList<djqmodel>();
	/**
	 * adapter draws the first tab and grays out rows of unusable coupons; adapterygq draws the
	 * expired tab with the plain item layout.
	 */
	AAComAdapter<djqmodel> adapter,adapterygq;
	private PullToRefreshListView pull;
	private ListView main_list;
	 /**
	  * Three tab buttons indexed 0 to 2, the same values that currentTabIndex and index take.
	  */
	 private Button[] mTabs;  
	 Tj_Djq_Dialog tj_Djq_Dialog;
	 
	 /**
	  * Both are read from the launching intent and sent with the first tab's request. "0" stands
	  * for absent, and for sj_id it turns off coupon selection.
	  */
	 private  String sj_id,zje;
	 /**
	  * The tab being switched to inside a tab click; it is copied into currentTabIndex after the
	  * old button is deselected.
	  */
	 private int index;  
	 // 当前Tab页面索引   
	 private int currentTabIndex;   
	 private List<djqysymodel> listysy=new ArrayList<djqysymodel>();
	/**
	 * Adapter for the used tab, whose rows arrive as djqysymodel rather than djqmodel.
	 */
	AAComAdapter<djqysymodel> adapterysy;
	/**
	 * Request code that setResult(int, int, Intent) matches before refreshing.
	 */
	public static final int ReqDetail = 21;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initVariable must run first so sj_id and zje are set before the first request.
		// initLayout must run before loadMoreData because the task's result handler uses pull,
		// main_list, the adapters and the footer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_djq);
		initVariable();		
		initLayout();
		loadMoreData();
		initListener();
	}

	private void initVariable(){		
		sj_id=getIntent().getStringExtra("SJ_ID");
    	zje=getIntent().getStringExtra("ZJE");
    	// A missing extra comes back as null and is replaced with "0". For example, launched
    	// without SJ_ID, the list still loads but tapping a coupon does nothing.
    	if(sj_id==null){
		sj_id="0";
		}
    	if(zje==null){
    		zje="0";
    	}
	}
	
	Message_2006 msg2006;
	
	CouponListTask couponListTask;
	UsedCouponListTask usedCouponListTask;
	ExpiredCouponListTask expiredCouponListTask;
	
	private void initLayout(){
		btn_suoming=AAViewCom.getBtn(myActivity, R.id.btn_suoming);
		btn_zj=AAViewCom.getBtn(myActivity,R.id.btn_zj);
		adapter= new AAComAdapter<djqmodel>(myActivity, R.layout.mine_djq_item, list,true) {
			
			@Override
			public void convert(AAViewHolder holder, djqmodel t) {
				 // SFKY "0" paints the top strip, currency sign and amount gray; other values keep
				 // the layout's colors. Both branches fill the text the same way, e.g. SYTJ 100
				 // gives "满100元可用".
				 if (t.SFKY.equals("0")){
				holder.getView(R.id.view_top).setBackgroundColor(Mine_Djq.this.getResources().getColor(R.color.gray4));	 
				holder.getTextView(R.id.tv_rmb, "￥").setTextColor(Mine_Djq.this.getResources().getColor(R.color.gray4));
				holder.getTextView(R.id.tv_je, t.JE).setTextColor(Mine_Djq.this.getResources().getColor(R.color.gray4));
				holder.setText(R.id.tv_mc, t.MC);
				holder.setText(R.id.tv_mky, "满"+t.SYTJ+"元可用");
				holder.setText(R.id.tv_yxq, t.YSJQ+" - "+t.YSJZ);
				 }else{
					holder.setText(R.id.tv_je, t.JE);
					holder.setText(R.id.tv_mc, t.MC);
					holder.setText(R.id.tv_mky, "满"+t.SYTJ+"元可用");
					holder.setText(R.id.tv_yxq, t.YSJQ+" - "+t.YSJZ);
				 }
			}
			
		};
		// The expired tab reuses the used tab's item layout and fills the same four fields.
		adapterygq= new AAComAdapter<djqmodel>(myActivity, R.layout.mine_djqysy_item, list) {				
			@Override
			public void convert(AAViewHolder holder, djqmodel t) {
					holder.setText(R.id.tv_je, t.JE);
					holder.setText(R.id.tv_mc, t.MC);
					holder.setText(R.id.tv_mky, "满"+t.SYTJ+"元可用");
					holder.setText(R.id.tv_yxq, t.YSJQ+" - "+t.YSJZ);
			}
			
		};
		adapterysy= new AAComAdapter<djqysymodel>(myActivity, R.layout.mine_djqysy_item, listysy) {
			
			@Override
			public void convert(AAViewHolder holder, djqysymodel t) {
					holder.setText(R.id.tv_je, t.JE);
					holder.setText(R.id.tv_mc, t.MC);
					holder.setText(R.id.tv_mky, "满"+t.SYTJ+"元可用");
					holder.setText(R.id.tv_yxq, t.YSJQ+" - "+t.YSJZ);
			}
			
		};
		
		// main_list is the ListView inside the pull-to-refresh wrapper. Adapters and item clicks
		// are set on main_list, and refresh callbacks on the wrapper.
		pull=(PullToRefreshListView)myActivity.findViewById(R.id.main_list);
		main_list=pull.getRefreshableView();
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down reloads page 1 of whichever tab is current.
			refreshQb();
			}
		});
		
		 // Inflated once and reused. A page-1 result removes it before adding it again, so it is
		 // not attached twice.
		 loadMoreView = myActivity.getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton=(Button) loadMoreView.findViewById(R.id.btn_load_more);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the task's result handler re-enables and
				// relabels it, on a later page or on failure.
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);
				// Dispatches on currentTabIndex, so the next page of the tab currently shown is
				// loaded.
				switch (currentTabIndex) {
				case 0:				
					loadMoreData();
					break;
				case 1:					
					loadMoreDataYsy();
					break;
				case 2:					
					loadMoreDataYgq();
					break;
				}				
			}
		});
			
		 mTabs = new Button[3];
		 mTabs[0] = (Button) myActivity.findViewById(R.id.btn_qb);   
		 mTabs[1] = (Button) myActivity.findViewById(R.id.btn_qjz);     
		 mTabs[2] = (Button) myActivity.findViewById(R.id.btn_psz);     
		 // 把当前tab设为选中状态    
		 mTabs[0].setSelected(true);    
		 for (Button btn : mTabs) {         
			 btn.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View view) {							
							// Each tab resets the page to 1 and starts its request before the
							// selection changes. The response arrives later and swaps main_list's
							// adapter.
							switch (view.getId()) { 
				            case R.id.btn_qb:                
				               index = 0;   
				               currentPageNumber=1;
				               loadMoreData();
				               break;      		           
				            case R.id.btn_qjz:   
				            	 index = 1; 
				            	 currentPageNumber=1;
				            	 loadMoreDataYsy();			            	
				                break;       
				            case R.id.btn_psz:                
				            	 index = 2;  
				            	 currentPageNumber=1;
				            	 loadMoreDataYgq();			                 
				                break;       
							}		            
							// Deselects the previous button before currentTabIndex is overwritten;
							// doing it afterwards would deselect the new button instead.
							mTabs[currentTabIndex].setSelected(false);            
							// 把当前tab设为选中状态    
							mTabs[index].setSelected(true);      
							currentTabIndex = index;       
						}
					});
			 }
	}
	
	private void initListener() {
		btn_suoming.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(myActivity, OA_Web.class);
					intent.putExtra("mytitle", "使用说明");
					// The help page address is built from the shared host and port in
					// MessageHelper.
					intent.putExtra("myurl", MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/web/djqsm.aspx");		
					startActivity(intent);
			}
		});
		
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// SJ_ID "0" means no order context was passed, so the list is view-only and
				// tapping a coupon does nothing. Nor does it on the used and expired tabs, whose
				// rows adapter does not hold.
				if(!sj_id.equals("0")&&currentTabIndex==0){
					// position-1 skips the single header row that the refreshable list places
					// above the data rows, so the first coupon arrives as position 1.
					final djqmodel djq=adapter.getItem(position-1);
					
					if(djq.SFKY.equals("0"))
					{
						AAComMethod.toastShow(myActivity, "未满足使用此代金券条件");
					}
					else{
						if(currentTabIndex==0){
							// Three outcomes: "使用" returns the coupon, "不使用" returns RESULT_OK
							// without it, and "取消" only closes the dialog and stays on the list.
							final MyAlertDialog mad = new MyAlertDialog(myActivity);
							mad.setMessage("是否使用此代金券");
							mad.setPositiveButton("使用", new View.OnClickListener() {				
								@Override
								public void onClick(View v) {
									Intent intent=getIntent();
				            		// The launching intent itself is returned with the coupon as
				            		// Gson JSON under "djqmodel", so the extras that came in go
				            		// back as well.
				            		intent.putExtra("djqmodel", AACom.getGson().toJson(djq));
				            		setResult(RESULT_OK, intent);
				            		mad.dismiss();
				            		myActivity.finish();
								}
								});
							mad.setMidleButton("不使用", new View.OnClickListener() {				
								@Override
								public void onClick(View v) {
									Intent intent=getIntent();
				            		// Same RESULT_OK as choosing a coupon; it differs only in
				            		// lacking the "djqmodel" extra.
				            		setResult(RESULT_OK, intent);
				            		mad.dismiss();
				            		myActivity.finish();
								}
								});
							
							mad.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
					        		mad.dismiss();
					        	}	
							});
							mad.show();
						}	
					}					
				}					
			}
		});
		btn_zj.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 // A new dialog is created on each tap and kept in tj_Djq_Dialog, where submit()
				 // reads the code from.
				 tj_Djq_Dialog =new Tj_Djq_Dialog(myActivity);
				
				 tj_Djq_Dialog.setPositiveButton("确定",new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								// Only the length is checked, so an 11-character entry shows the
								// toast and keeps the dialog open. submit() runs before dismiss
								// because it reads the value from this dialog.
								if(tj_Djq_Dialog.getValue().length()!=12)
								{
									AAComMethod.toastShow(myActivity, "代金券编码必须为12位数字");
								}else{									
									submit();
								     tj_Djq_Dialog.dismiss();	
								}								
				        	}				
					});
				 tj_Djq_Dialog.setNegativeButton("取消",new View.OnClickListener() {				
				        	@Override
							public void onClick(View v) {
				        		tj_Djq_Dialog.dismiss();
				        	}
					});
				 tj_Djq_Dialog.show();
			}
		});
        
		
	}

	public void setResult(int requestCode, int resultCode, Intent data) {
   	// Reloads page 1 of the current tab when a ReqDetail request reports RESULT_OK; any other pair
   	// is ignored.
   	if(resultCode==RESULT_OK &&requestCode==ReqDetail){
   		refreshQb();
   	}
	}
	
/**
 * 代金券列表	
 */
	private void loadMoreData() {
		// Request for the first tab. Unlike the other two requests, it carries SJ_ID and ZJE along
		// with the user id and page.
		Message_1201 msg=new Message_1201();
		msg.UserId=AAComShare.getUserId(myActivity);
		msg.SJ_ID=sj_id;
		msg.ZJE=zje;
		msg.PageCount=String.valueOf(currentPageNumber);
		// The previous task instance is passed to the new task's constructor before the field is
		// replaced.
		couponListTask=new CouponListTask(myActivity, couponListTask, "正在获取数据...");
		couponListTask.execute(AACom.getStrMsgRequest(myActivity, msg));
		
	}
	
	/**
	 * 代金券已使用列表	
	 */
		private void loadMoreDataYsy() {
			// Used-tab request: user id and page number only.
			Message_1205 msg=new Message_1205();
			msg.UserId=AAComShare.getUserId(myActivity);
			msg.PageCount=String.valueOf(currentPageNumber);
			usedCouponListTask=new UsedCouponListTask(myActivity, usedCouponListTask, "正在获取数据...");
			usedCouponListTask.execute(AACom.getStrMsgRequest(myActivity, msg));
			
		}
		/**
		 * 代金券已过期列表	
		 */
			private void loadMoreDataYgq() {
				Message_1203 msg=new Message_1203();
				msg.UserId=AAComShare.getUserId(myActivity);
				msg.PageCount=String.valueOf(currentPageNumber);
				expiredCouponListTask=new ExpiredCouponListTask(myActivity, expiredCouponListTask, "正在获取数据...");
				expiredCouponListTask.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
	 /**
	  * Restarts the current tab from page 1, so the result handler replaces the data instead of
	  * appending to it.
	  */
	 public void refreshQb(){
			switch (currentTabIndex) {
			case 0:	
				currentPageNumber=1;
				loadMoreData();
				break;
			case 1:	
				currentPageNumber=1;
				loadMoreDataYsy();
				break;
			case 2:	
				currentPageNumber=1;
				loadMoreDataYgq();
				break;
			}	 
	  }

	class CouponListTask  extends MyAsyncTask{
    	public CouponListTask(Activity context,
                AsyncTask asyncTask, String waitmsg) {
    		 super(context, asyncTask, waitmsg);
    	}
    	@Override
    	protected void onPostExecute(MessageResponse result) {
    		super.onPostExecute(result);
    		// isError comes from MyAsyncTask and is read after its onPostExecute has run.
    		if (!isError) {
    			try {
					
						// Wrapped in try so that a failure to end the refresh animation is printed
						// and does not stop the list update.
						pull.onRefreshComplete();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
    			Message_1202 msg=AACom.getGson().fromJson(result.MsgContent, Message_1202.class);
    			// An empty page replaces the rows with nothing and leaves the footer as it was;
    			// the counter is still advanced below.
    			if(msg.list.size()==0){
    					main_list.setAdapter(adapter);
						adapter.resetData(msg.list);
					}else{
    			// Page 1 replaces the rows. The footer is shown only if the server reports more
    			// than one page, e.g. PageCount "3" shows it and "1" hides the button.
    			if(currentPageNumber==1){
					main_list.setAdapter(adapter);
					adapter.resetData(msg.list);
					if(Integer.parseInt(msg.PageCount)>1){	  
						main_list.removeFooterView(loadMoreView);
						main_list.addFooterView(loadMoreView);
						loadMoreButton.setVisibility(View.VISIBLE);
					}else{
						loadMoreButton.setVisibility(View.GONE);
					}
    			}else{
	    			// Later pages append. With PageCount "3": after page 1 the counter is 2; page
	    			// 2 is appended and the button re-enabled, counter 3; page 3 equals PageCount,
	    			// so the footer is removed and the counter becomes 4.
	    			adapter.addData(msg.list);
	    			// PageCount "0" also removes the footer. A non-numeric PageCount makes
	    			// Integer.parseInt throw NumberFormatException.
	    			if(currentPageNumber==Integer.parseInt(msg.PageCount)||msg.PageCount.equals("0")){
	    				main_list.removeFooterView(loadMoreView);
	    				loadMoreButton.setText("查看更多...");
	        			loadMoreButton.setEnabled(true);
	        			loadMoreButton.setVisibility(View.GONE);
	    			}else{
	    				loadMoreButton.setText("查看更多...");
	        			loadMoreButton.setEnabled(true);
	    			}
	    			}
					}
					// Advanced after each successful response, so the next load-more asks for the
					// following page.
					currentPageNumber++;
			
    		}else{
    			// A failed request ends the refresh and readies the button for another try.
    			pull.onRefreshComplete();
    			loadMoreButton.setText("查看更多...");
    			loadMoreButton.setEnabled(true);
    		}
    	}
    }
	
	class UsedCouponListTask  extends MyAsyncTask{
    	public UsedCouponListTask(Activity context,
                AsyncTask asyncTask, String waitmsg) {
    		 super(context, asyncTask, waitmsg);
    	}
    	@Override
    	protected void onPreExecute() {
    		// The base pre-execute step runs only when currentPageNumber is 1, so later pages skip
    		// whatever MyAsyncTask does before a request.
    		if(currentPageNumber==1){
    		super.onPreExecute();
    	}}
    	@Override
    	protected void onPostExecute(MessageResponse result) {
    		super.onPostExecute(result);
    		if (!isError) {
    			try {					
						pull.onRefreshComplete();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
    			// Same paging rules as CouponListTask, applied to adapterysy and its djqysymodel
    			// rows.
    			Message_1206 msg=AACom.getGson().fromJson(result.MsgContent, Message_1206.class);
    			if(msg.list.size()==0){
					main_list.setAdapter(adapterysy);
					adapterysy.resetData(msg.list);
				}else{
			if(currentPageNumber==1){
				main_list.setAdapter(adapterysy);
				adapterysy.resetData(msg.list);
				if(Integer.parseInt(msg.PageCount)>1){	  
					main_list.removeFooterView(loadMoreView);
					main_list.addFooterView(loadMoreView);
					loadMoreButton.setVisibility(View.VISIBLE);
				}else{
				loadMoreButton.setVisibility(View.GONE);				
				}				
			}else{
				adapterysy.addData(msg.list);
    			if(currentPageNumber==Integer.parseInt(msg.PageCount)||msg.PageCount.equals("0")){
    				main_list.removeFooterView(loadMoreView);
    				loadMoreButton.setText("查看更多...");
        			loadMoreButton.setEnabled(true);
        			loadMoreButton.setVisibility(View.GONE);
    			}else{
    				loadMoreButton.setText("查看更多...");
        			loadMoreButton.setEnabled(true);
    			}
    			}
				}
					currentPageNumber++;
    		}else{
    			pull.onRefreshComplete();
    			loadMoreButton.setText("查看更多...");
    			loadMoreButton.setEnabled(true);
    		}
    	}
    }
	
	class ExpiredCouponListTask  extends MyAsyncTask{
    	public ExpiredCouponListTask(Activity context,
                AsyncTask asyncTask, String waitmsg) {
    		 super(context, asyncTask, waitmsg);
    	}
    	@Override
    	protected void onPreExecute() {
    		// As in UsedCouponListTask, the base pre-execute step is skipped after page 1.
    		if(currentPageNumber==1){
    		 super.onPreExecute();
    		 }
    	}
    	@Override
    	protected void onPostExecute(MessageResponse result) {
    		super.onPostExecute(result);
    		if (!isError) {
    			try {
						pull.onRefreshComplete();
					} catch (Exception e1) {
						e1.printStackTrace();
					}    			
    			// Same paging rules again, applied to adapterygq.
    			Message_1204 msg=AACom.getGson().fromJson(result.MsgContent, Message_1204.class);
    			if(msg.list.size()==0){
					main_list.setAdapter(adapterygq);
					adapterygq.resetData(msg.list);
				}else{
			if(currentPageNumber==1){
				main_list.setAdapter(adapterygq);
				adapterygq.resetData(msg.list);
				if(Integer.parseInt(msg.PageCount)>1){	  
					main_list.removeFooterView(loadMoreView);
					main_list.addFooterView(loadMoreView);
					loadMoreButton.setVisibility(View.VISIBLE);
				}else{
				loadMoreButton.setVisibility(View.GONE);				
				}				
			}else{
				adapterygq.addData(msg.list);
    			if(currentPageNumber==Integer.parseInt(msg.PageCount)||msg.PageCount.equals("0")){
    				main_list.removeFooterView(loadMoreView);
    				loadMoreButton.setText("查看更多...");
        			loadMoreButton.setEnabled(true);
        			loadMoreButton.setVisibility(View.GONE);
    			}else{
    				loadMoreButton.setText("查看更多...");
        			loadMoreButton.setEnabled(true);
    			}
    			}
				}
					currentPageNumber++;
    		}else{
    			pull.onRefreshComplete();
    			loadMoreButton.setText("查看更多...");
    			loadMoreButton.setEnabled(true);
    		}
    	}
    }
   private void submit(){
	   // The task is built before the message. The code is read from the dialog, which is still
	   // open because the caller dismisses it only after this returns.
	   submitDataAt=new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
	   Message_1211 msg=new Message_1211();
	   msg.UserId=AAComShare.getUserId(myActivity);
	   msg.DJQHM=tj_Djq_Dialog.getValue();
	   submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
   }
  
   SubmitDataAt submitDataAt;
   class SubmitDataAt extends MyAsyncTask{
     	public SubmitDataAt(Activity context,
                 AsyncTask asyncTask, String waitmsg) {
     		 super(context, asyncTask, waitmsg);
     	}
     	@Override
     	protected void onPostExecute(MessageResponse result) {
     		super.onPostExecute(result);
     		if (!isError) {
     			// Success reloads page 1 of the tab currently shown, which may not be the first
     			// tab. On error this handler does nothing further.
     			AAComMethod.toastShow(myActivity, "添加成功");
     			refreshQb();
     		}
     		}   	
   }	
	
}
