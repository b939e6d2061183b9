/*
 * Shows the signed-in user's orders in a pull-to-refresh list that pages through results with a
 * "load more" footer. A pull, the refresh button, a successful cancel and setResult all set
 * currentPage to "1" and call loadMoreData. loadMoreData sends a Message_2307 request through
 * InitDataAt, whose reply either replaces the rows (page 1) or appends them, and decides whether
 * the footer stays. Each row offers opening the shop, paying, cancelling (through QuxiaoDd) or
 * rating, depending on its status code ZT. Tapping a row fetches the order through InitDd before
 * the detail screen opens. The shared isShowPro flag decides whether InitDataAt runs its base
 * pre-execute step.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_2305;
import com.ixvoro.jcxiyi.message.Message_2307;
import com.ixvoro.jcxiyi.message.Message_2308;
import com.ixvoro.jcxiyi.message.Message_2309;
import com.ixvoro.jcxiyi.message.ddshowmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Fragment_Dd extends Fragment {
	private Activity myactivity;
	private View loadMoreView;
	private Button loadMoreButton;
	InitDataAt initDataAt;
	InitDd initDd;
	QuxiaoDd quxiaoDd;
	private ListView lv_list_dd;
	private Button btn_refresh;
	private ddshowmodel ddsm;
	PullToRefreshListView pull;
	private AAComAdapter<ddshowmodel> adapter;
	private DisplayImageOptions options;
	private List<ddshowmodel> listData=new ArrayList<ddshowmodel>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Status labels indexed by the ZT code, with empty slots at 0, 8 and 9; for example index 7
	 * gives "已完成" and index 12 gives "已退款".
	 */
	private String[]myzt=new String[]{"","已下单","已支付","已取件","已收件","已清洗","已送件","已完成","","","退款审核中","退款中","已退款"};
	/**
	 * Request code used for both the detail and rating screens; both are started on the hosting
	 * activity, so their results go to that activity rather than to this fragment.
	 */
	public static int RequestDdDetail=111;
	/**
	 * Next page to request, as a decimal string; "1" means the next reply replaces the list
	 * instead of appending to it.
	 */
	public String currentPage = "1";
	/**
	 * Set to true before user-started reloads so InitDataAt runs its base pre-execute step;
	 * cleared after a successful load, so footer-triggered loads skip that step.
	 */
	public boolean isShowPro = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.fragment_dd, container, false);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Setup runs here because initLayout finds the list and button through the activity's view
	 * tree. The order matters: initLayout assigns btn_refresh and lv_list_dd, which initListener
	 * and initData then use. No order request is sent during setup.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myactivity=getActivity();
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	}

	private void initLayout() {
			//初始化上滑加载更多View
			loadMoreView = myactivity.getLayoutInflater().inflate(R.layout.loadmore, null);
			loadMoreButton = (Button) loadMoreView.findViewById(R.id.btn_load_more);
			// The button is disabled until InitDataAt's onPostExecute re-enables it, so repeated
			// taps cannot start overlapping page requests.
			loadMoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadMoreButton.setText("正在加载中...");
					loadMoreButton.setEnabled(false);
					loadMoreData();
				}
			});

			pull = (PullToRefreshListView) getActivity().findViewById(
					R.id.lv_list_dd);

			lv_list_dd = pull.getRefreshableView();
			// 下拉刷新
			pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshBase refreshView) {
					// Without a user id the refresh spinner is stopped here, because no request
					// will run to stop it.
					isShowPro = true;
					if(AACom.isEmpty(AAComShare.getUserId(myactivity))){
						pull.onRefreshComplete();
						startActivity(new Intent(myactivity, Login.class));
					}else{
						currentPage = "1";
						loadMoreData();
					}
				}
			});
			btn_refresh=AAViewCom.getBtn(myactivity, R.id.btn_refresh);
	}

	private void initListener() {
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowPro = true;
				if(AACom.isEmpty(AAComShare.getUserId(myactivity))){
					startActivity(new Intent(myactivity, Login.class));
				}else{
					currentPage = "1";
					loadMoreData();
				}

			}
		});
	}

	private void initData() {
			adapter=new AAComAdapter<ddshowmodel>(getActivity(), R.layout.dd_show_item, listData,true) {
				@Override
					public void convert(AAViewHolder holder, final ddshowmodel t) {
						holder.setText(R.id.tv_name, t.SJ_MC);
						holder.setTextHtml(R.id.tv_js, "共 "+t.ZSL+" 件\t"+"\t总计￥"+t.ZJE);
						holder.setTextHtml(R.id.tv_zt, t.ZTMS);
						// Example: TJSJ "t1" and SDSJ "t2" give "下单/t1\n送达/t2". The delivery time
						// is only shown when a submit time exists.
						String strTime="";
						if(AACom.isEmpty(t.TJSJ)){
							strTime+="";
						}else{
							strTime+="下单/"+t.TJSJ;
							if(AACom.isEmpty(t.SDSJ)){
								strTime+="";
							}else{
								strTime+="\n"+"送达/"+t.SDSJ;
							}
						}
						
						holder.setText(R.id.tv_time, strTime);
						holder.getTextView(R.id.tv_ok, "进入店铺").setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(myactivity, Choice_Product.class);
								intent.putExtra("id", t.SJ_ID);
								intent.putExtra("mc", t.SJ_MC);
								intent.putExtra("SJ_ID", t.SJ_ID);
								startActivity(intent);
							}
						});
						// The pay button is only wired for ZT "1", which is placed but unpaid; it
						// passes the order number, the row as JSON, the payment method and the
						// total.
						if(t.ZT.equals("1")){
							holder.getView(R.id.line_qzf).setVisibility(View.VISIBLE);
							holder.getTextView(R.id.tv_qzf, "去支付").setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(myactivity, Mine_Zf.class);
									intent.putExtra("dd_id", t.OrderNumber);
									intent.putExtra("ddshowmodel", AACom.getGson().toJson(t));
									intent.putExtra("ZFFS", t.ZFFS);
									intent.putExtra("ZJE", t.ZJE);
									intent.putExtra("mc", t.SJ_MC);
									startActivity(intent);
								}
							});
						}
						/**
						 * 订单状态：
		1：已下单，2：已支付，3：已取 件，
		4：已收件，5：已清洗，6：已送 件，
		7：已完成， 10:退款审核中，11:退款中，12:已退款
						 * */
						if(t.ZT.equals("1") || t.ZT.equals("2")){
							// Only orders with ZT 1 or 2 can be cancelled. Confirming sends
							// Message_2305 through QuxiaoDd, and a successful cancel reloads page
							// 1.
							holder.getTextView(R.id.tv_cancle, "取消订单").setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final MyAlertDialog mad=new MyAlertDialog(myactivity);
									mad.setMessage("您确认要取消此订单吗");
									mad.setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mad.dismiss();
											quxiaoDd=new QuxiaoDd(myactivity, quxiaoDd, "正在提交数据...");
											Message_2305 msg=new Message_2305();
											msg.UserId=AAComShare.getUserId(myactivity);
											msg.OrderNumber=t.OrderNumber;
											quxiaoDd.execute(AACom.getStrMsgRequest(myactivity, msg));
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
							});
						}else{
							// For every other status the same view becomes the rating action. SFDP
							// "1" marks an order as already rated, and rating only opens for ZT
							// "7".
							if(!AACom.isEmpty(t.SFDP) && t.SFDP.equals("1")){
								holder.getTextView(R.id.tv_cancle, "已评价").setClickable(false);
							}else{
								holder.getTextView(R.id.tv_cancle, "去评价").setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										System.out.println("订单评价状态------------"+t.ZT);
										if(t.ZT.equals("7")){
											Intent intent=new Intent(myactivity, Dd_pj.class);
											intent.putExtra("ddshowmodel", AACom.getGson().toJson(t));
											myactivity.startActivityForResult(intent, RequestDdDetail);
										}else{
											AAComMethod.toastShow(myactivity, "请完成订单后再来评价");
										}
									}
								});
							}
						}
						// The row image comes from SJ_LBTP, with placeholders while loading, for
						// an empty URI and on failure, and is cached in memory and on disk.
						options = new DisplayImageOptions.Builder()//图片加载中、空URI、加载失败时的显示设置
								.showImageOnLoading(R.drawable.ic_stub)
								.showImageForEmptyUri(R.drawable.ic_empty)
								.showImageOnFail(R.drawable.ic_error)
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.considerExifParams(true)
								.build();
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration.createDefault(myactivity));
						imageLoader.displayImage(t.SJ_LBTP, holder.getImage(R.id.iv_img), options, animateFirstListener);
					}
			};
			lv_list_dd.setAdapter(adapter);
			lv_list_dd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
			    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					if(AACom.isEmpty(AAComShare.getUserId(myactivity))){
						startActivity(new Intent(myactivity, Login.class));
					}else{
						// The refreshable list counts its pull header as row 0, so subtracting one
						// maps the tapped position onto the adapter's data.
						ddsm=adapter.getItem(position-1);
						Message_2309 message_2309=new Message_2309();
						message_2309.UserId=AAComShare.getUserId(myactivity);
						message_2309.OrderNumber=ddsm.OrderNumber;
						// The tapped row is kept in ddsm so that InitDd's onPostExecute can pass
						// it to the detail screen along with the server reply.
						initDd=new InitDd(myactivity, initDd, "正在获取数据...");
						initDd.execute(AACom.getStrMsgRequest(myactivity, message_2309));
					}
		        }
			});
	}
	/**
	 * Does nothing when no user id is stored. Callers set currentPage and isShowPro before calling
	 * it.
	 */
	public void loadMoreData(){
		if(!AACom.isEmpty(AAComShare.getUserId(myactivity))){
			initDataAt=new InitDataAt(myactivity, initDataAt, "正在获取数据...");
			Message_2307 msg=new Message_2307();
			msg.UserId=AAComShare.getUserId(myactivity);
			msg.PageCount=currentPage;
			initDataAt.execute(AACom.getStrMsgRequest(myactivity, msg));
		}
	}
	class InitDataAt extends MyAsyncTask {
		public InitDataAt(Activity activity, AsyncTask<?, ?, ?> myTask,
				String waitmsg) {
			super(activity, myTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			try {
				// The pull spinner is ended whatever the outcome, so a failed refresh does not
				// leave it spinning.
				pull.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isError) {
				isShowPro = false;
				try {
					Message_2308 msg=AACom.getGson().fromJson(result.MsgContent, Message_2308.class);
					if(currentPage.equals("1")){
						adapter.resetData(msg.list);
					}else{
						adapter.addData(msg.list);
					}
					// msg.PageCount is the last page number. For example, with PageCount "3" the
					// first reply replaces the rows, adds the footer and moves currentPage to "2".
					// The reply for page "3" appends its rows and removes the footer. A PageCount
					// of "0" also removes the footer.
					if(currentPage.equals(msg.PageCount) || msg.PageCount.equals("0")){ //当前页和返回的最后一页一致时
						lv_list_dd.removeFooterView(loadMoreView); //移除按钮
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}else{
						if(currentPage.equals("1")){
							// Removing the footer before adding it again keeps exactly one footer
							// after a reload from page 1.
							lv_list_dd.removeFooterView(loadMoreView);        //重置按钮
							lv_list_dd.addFooterView(loadMoreView);
						}
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
						// currentPage only advances after a page that is not the last has been
						// applied.
						currentPage = String.valueOf((Integer.parseInt(currentPage)+1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A failed page leaves currentPage as it was, so the footer can ask for it again.
				loadMoreButton.setText("查看更多...");
				loadMoreButton.setEnabled(true);
			}
		}
		@Override
		protected void onPreExecute() {
			// Skips the base class's pre-execute step (which was given the wait message) when
			// isShowPro is false.
			if (isShowPro) {
				super.onPreExecute();
			}
		}
	}
	/**
	 * Fetches one order's details with Message_2309. On success it opens Dd_detail with the raw
	 * reply and the tapped row, using RequestDdDetail.
	 */
	class InitDd extends MyAsyncTask {
		public InitDd(Activity activity, AsyncTask<?, ?, ?> myTask,
				String waitmsg) {
			super(activity, myTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				try {
					Intent intent=new Intent(myactivity, Dd_detail.class);
					intent.putExtra("msg2310", result.MsgContent);
					intent.putExtra("ddsm", AACom.getGson().toJson(ddsm));
					myactivity.startActivityForResult(intent,RequestDdDetail);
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
	/**
	 * Sends the cancel request. On success it reloads from page 1 with isShowPro set, so the
	 * reload runs the base pre-execute step.
	 */
	class QuxiaoDd extends MyAsyncTask {
		public QuxiaoDd(Activity activity, AsyncTask<?, ?, ?> myTask,
				String waitmsg) {
			super(activity, myTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				isShowPro = true;
				currentPage = "1";
				loadMoreData();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	/**
	 * Ignores its arguments: any result reloads the list from page 1.
	 */
	public void setResult(int requestCode, int resultCode, Intent data){
		isShowPro = true;
		currentPage = "1";
		loadMoreData();
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static, so every instance shares it, and it grows by one entry for each distinct URI. Null
	 * bitmaps are skipped.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				
			}
		}
	}
	
}
