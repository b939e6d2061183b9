/*
 * Shows a list of shops under a header with four tabs, plus an image carousel, and loads each list
 * page from the server through message requests. onActivityCreated sets up the header, tabs,
 * load-more footer and pull-to-refresh, starts a location lookup, builds the list adapter and
 * fetches the carousel. Tab, search and load-more clicks each build a request carrying the user
 * id, the page held in the static currentPage and the last known latitude and longitude.
 * InitDataAt or InitCollectDataAt then replaces or extends the list, sets the footer and advances
 * currentPage. The carousel task downloads each banner image to a local file before passing the
 * file paths to the indicator view.
 */
package com.ixvoro.jcxiyi;

import com.ixvoro.jcxiyi.webservice.MessageHelper;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allthelucky.common.view.AutoPlayManager;
import com.allthelucky.common.view.ImageIndicatorView;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1601;
import com.ixvoro.jcxiyi.message.Message_1602;
import com.ixvoro.jcxiyi.message.Message_1705;
import com.ixvoro.jcxiyi.message.Message_1706;
import com.ixvoro.jcxiyi.message.Message_2001;
import com.ixvoro.jcxiyi.message.Message_2002;
import com.ixvoro.jcxiyi.message.Message_2003;
import com.ixvoro.jcxiyi.message.Message_2005;
import com.ixvoro.jcxiyi.message.syhdmodel;
import com.ixvoro.jcxiyi.message.sysjmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.ixvoro.jcxiyi.util.MyLocationManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Fragment_Home extends Fragment {
	/**
	 * Views, adapter and page state are static so the static reLoad, loadFirstInitData and
	 * InitDataAt can reach them; each onActivityCreated overwrites them with the current
	 * fragment's views.
	 */
	private static ListView lv_list;
	private static View loadMoreView;
	private static Button loadMoreButton;
	private static AAComAdapter<sysjmodel> adapter;

	private static Button[] mTabs;
	/**
	 * Active tab: 0 around, 1 hot, 2 filter, 3 collect; load-more uses it to choose which request
	 * to repeat.
	 */
	private int index;
	// 当前fragment的index
	private static int currentTabIndex;
	private static RelativeLayout relative;
	private Button chaxun;
	private EditText shuru;
	private static PullToRefreshListView pull;
	static InitDataAt initDataAt;
	InitCollectDataAt initCollectDataAt;
	private Button btn_fwjs;

	private ImageView iv_mine;
	// 定位相关
	private static MyLocationManager mlm;
	/**
	 * Armed before a location lookup starts; loadFirstInitData sends its request only while this
	 * is true and clears it first, so it sends at most one first-page request per arming.
	 */
	public static boolean isNowLocLoad=false;
	private static TextView tv_loc;
	/**
	 * Next page to request, kept as a string; tab and search clicks set it to "1", and each
	 * successful list response raises it by one, e.g. "1" becomes "2" once the first page arrives.
	 */
	private static String currentPage = "1";
	/**
	 * Gates MyAsyncTask's pre-execute step in both list tasks; it starts false and only
	 * onActivityCreated and reLoad set it.
	 */
	private static boolean isShowPro = false;
	

	/**
	 * Held statically so the static methods can build requests and location managers with it.
	 */
	private static Activity myactivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		return view;
	}

	/**
	 * @param
	 * @see进行所有的初始化 ; void
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is stored first because the layout setup, the location manager and every
		// request read it; initLayout must run before initData, since initData sets an adapter on
		// the lv_list that initLayout looks up.
		myactivity = getActivity();
		// 加载数据
		currentPage = "1";
		initVariable();
		initLayout();
		initListener();
		// Armed before the lookup so one first-page request through loadFirstInitData is allowed;
		// nothing in this method sends the nearby list request itself.
		isNowLocLoad=true;
		// 定位
		mlm = new MyLocationManager(myactivity, "", tv_loc);
		mlm.getLocation(4);
		// 加载数据
		initData();
		isShowPro = true;
		loadImg();
	}

	/**
	 * @param
	 * @see重新定位并重置选项卡 ; void
	 */
	public static void reLoad() {
		// Resets paging, tab and location state but sends no list request; the list reloads only
		// when loadFirstInitData later runs with isNowLocLoad true. The view updates are wrapped
		// because mTabs and relative stay null until initLayout has run.
		currentPage = "1";
		isShowPro = true;
		currentTabIndex=0;
		isNowLocLoad=true;
		mlm = new MyLocationManager(myactivity, "", tv_loc);
		mlm.getLocation(4);
		
		try {
			mTabs[0].setSelected(true);
			for (int i = 1; i < mTabs.length; i++) {
				mTabs[i].setSelected(false);
			}
			relative.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param
	 * @see变量初始化 ; void
	 */
	// ******************************Private********************************
	private void initVariable() {

	}

	// ******************************Private********************************
	private void initLayout() {
		// 设置top
		View header = LayoutInflater.from(myactivity).inflate(R.layout.fragment_home_header, null);
		tv_loc = AAViewCom.getTv(header, R.id.tv_loc);
		iv_mine = AAViewCom.getIv(myactivity, R.id.iv_mine);
		// re2 is the search row, made visible only by the filter tab.
		relative = (RelativeLayout) header.findViewById(R.id.re2);
		shuru = (EditText) header.findViewById(R.id.editText1);
		chaxun = (Button) header.findViewById(R.id.button1);
		// ===================================================================
		// 进行布局设置
		btn_fwjs = AAViewCom.getBtn(myactivity, R.id.btn_fwjs);

		btn_fwjs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(myactivity, OA_Web.class);
				intent.putExtra("mytitle", "服务介绍");
				// The page address is built from the server base address and port held in
				// MessageHelper.
				intent.putExtra("myurl", MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/FWJS/fwjs.htm");
				startActivity(intent);
			}
		});

		chaxun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Search starts again at page 1 with the text in shuru, so the response replaces
				// the list instead of appending to it.
				currentPage = "1";
				loadMoreDataSx();
				adapter.notifyDataSetChanged();

			}
		});

		iv_mine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Main) getActivity()).setMySelected(2);
			}
		});

		// ===================================================================
		// 进行布局设置
		loadMoreView = myactivity.getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.btn_load_more);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button stays disabled with the loading text until a list task re-enables it
				// after a successful response, which keeps load-more clicks to one request at a
				// time; an error response leaves it disabled.
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);

				// currentPage already points past the last page shown, because each response
				// advances it.
				if (index == 0) {
					loadMoreData(myactivity, currentPage);
				}
				if (index == 1) {
					loadMoreDataRm();
				}
				if (index == 2) {
					loadMoreDataSx();
				}
				if (index == 3) {
					loadMoreDataCollect();
				}

			}
		});

		// ===================================================================
		mTabs = new Button[4];
		// Slots 0 to 3 match the values of index set in the click handler below, so mTabs[index]
		// is the tab being selected.
		mTabs[0] = (Button) header.findViewById(R.id.btn_around);
		mTabs[1] = (Button) header.findViewById(R.id.btn_hot);
		mTabs[2] = (Button) header.findViewById(R.id.btn_filter);
		mTabs[3] = (Button) header.findViewById(R.id.btn_collect);
		mTabs[0].setSelected(true);

		for (Button item : mTabs) {
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_around:
						relative.setVisibility(View.GONE);
						index = 0;
						currentPage = "1";
						loadMoreData(myactivity, currentPage);
					    adapter.notifyDataSetChanged();
						break;
					case R.id.btn_hot:
						relative.setVisibility(View.GONE);
						index = 1;
						currentPage = "1";
						loadMoreDataRm();
						adapter.notifyDataSetChanged();
						break;
					case R.id.btn_filter:
						relative.setVisibility(View.VISIBLE);
						// The search text is cleared first, so switching to this tab sends an
						// empty SJMC.
						shuru.setText("");
						index = 2;
						currentPage = "1";
						loadMoreDataSx();
						adapter.notifyDataSetChanged();
						break;
					case R.id.btn_collect:
						relative.setVisibility(View.GONE);
						index = 3;
						currentPage = "1";
						loadMoreDataCollect();
						adapter.notifyDataSetChanged();
						break;
					}
					// currentTabIndex still holds the previously highlighted tab here, so that tab
					// is cleared before the new one is marked.
					mTabs[currentTabIndex].setSelected(false);
					mTabs[index].setSelected(true);
					currentTabIndex = index;
				}
			});
		}

		// ===================================================================
		pull = (PullToRefreshListView) getActivity().findViewById(R.id.lv_list);
		lv_list = pull.getRefreshableView();
		// Pulling down returns to the around tab and calls reLoad; the list and banner tasks call
		// onRefreshComplete when their response succeeds.
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				index = 0;
				reLoad();
			}
		});
		// The header is added here, before initData sets the adapter, an order older ListView
		// versions require.
		lv_list.addHeaderView(header);

	}

	// ******************************Private********************************
	private void initListener() {

	}

	// ******************************Private********************************
	private void initData() {
		// 初始化数据适配器
		adapter = new AAComAdapter<sysjmodel>(getActivity(), R.layout.shop_show_item, new ArrayList<sysjmodel>()) {
			@Override
			public void convert(AAViewHolder holder, sysjmodel t) {
				holder.setText(R.id.tv_name, t.MC);
				holder.setTextHtml(R.id.tv_qsj, "");
				holder.setTextHtml(R.id.tv_sds, "已收/<font  color='#ff7f00'>￥"+t.SDS+"</font>单");
				holder.setText(R.id.tv_jl, "距离/"+t.JL+"米");
				// Float.parseFloat throws when ZTPJZ is null or not numeric; "4.5" gives a rating
				// of 4.5.
				holder.setRating(R.id.rat_ztpjz,Float.parseFloat(t.ZTPJZ));

				// ==============================================
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.build();

				// Each bound row loads LBTP into iv_img with the options just built; the first
				// successful display of an address fades in through animateFirstListener.
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(myactivity));
				imageLoader.displayImage(t.LBTP, holder.getImage(R.id.iv_img), options, animateFirstListener);

			}
		};

		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The offset of 2 skips the rows that come before the adapter's items, including
				// the header added in initLayout; position 2 maps to item 0.
				sysjmodel sys = adapter.getItem(position - 2);
				Intent intent = new Intent(myactivity, Choice_Product.class);
				intent.putExtra("id", sys.id);
				intent.putExtra("mc",sys.MC);
				intent.putExtra("SJ_ID", sys.id);
				startActivity(intent);
			}
		});

	}

	/**
	 * 请求附近数据方法
	 * 
	 * @param page
	 */
	public void loadMoreData(Activity myactivity, String page) {
		// Stores the page so InitDataAt can decide between replacing and appending when the
		// response arrives.
		currentPage = page;
		initDataAt = new InitDataAt(myactivity, initDataAt, "正在获取数据...");
		Message_2001 msg = new Message_2001();
		msg.UserId = AAComShare.getUserId(myactivity);
		msg.PageCount = page;
		// Until a latitude has been recorded, both coordinates are sent empty; the other request
		// methods do the same.
		if (mlm.gpsData.Latitude == null) {
			msg.lat = "";
			msg.lng = "";
		} else {
			msg.lat = mlm.gpsData.Latitude;
			msg.lng = mlm.gpsData.Longitude;
		}
		initDataAt.execute(AACom.getStrMsgRequest(myactivity, msg));
	}
	
	
	public static void loadFirstInitData(Activity myactivity, String page){
		// Static, so it works only through the static fields and the activity passed in; clearing
		// the flag before the request makes further calls no-ops until reLoad or onActivityCreated
		// arms it again.
		if(isNowLocLoad){
			isNowLocLoad=false;
			currentPage = page;
			initDataAt = new InitDataAt(myactivity, initDataAt, "正在获取数据...");
			Message_2001 msg = new Message_2001();
			msg.UserId = AAComShare.getUserId(myactivity);
			msg.PageCount = page;
			if (mlm.gpsData.Latitude == null) {
				msg.lat = "";
				msg.lng = "";
			} else {
				msg.lat = mlm.gpsData.Latitude;
				msg.lng = mlm.gpsData.Longitude;
			}
			initDataAt.execute(AACom.getStrMsgRequest(myactivity, msg));
		}
	
	}

	/**
	 * 请求热门数据方法
	 */
	private void loadMoreDataRm() {
		// Reads currentPage as the caller left it; the response goes to InitDataAt, so hot results
		// replace or extend the list just as nearby ones do.
		initDataAt = new InitDataAt(myactivity, initDataAt, "正在获取数据...");
		Message_2003 message_2003 = new Message_2003();
		message_2003.UserId = AAComShare.getUserId(myactivity);
		message_2003.PageCount = currentPage;
		if (mlm.gpsData.Latitude == null) {
			message_2003.lat = "";
			message_2003.lng = "";
		} else {
			message_2003.lat = mlm.gpsData.Latitude;
			message_2003.lng = mlm.gpsData.Longitude;
		}
		initDataAt.execute(AACom.getStrMsgRequest(myactivity, message_2003));
	}

	/**
	 * 请求筛选数据方法
	 */
	private void loadMoreDataSx() {
		initDataAt = new InitDataAt(myactivity, initDataAt, "正在获取数据...");
		Message_2005 message_2005 = new Message_2005();
		message_2005.UserId = AAComShare.getUserId(myactivity);
		message_2005.PageCount = currentPage;
		if (mlm.gpsData.Latitude == null) {
			message_2005.lat = "";
			message_2005.lng = "";
		} else {
			message_2005.lat = mlm.gpsData.Latitude;
			message_2005.lng = mlm.gpsData.Longitude;
		}
		// SJMC carries the search row's text exactly as typed, which may be empty.
		message_2005.SJMC = shuru.getText().toString();
		initDataAt.execute(AACom.getStrMsgRequest(myactivity, message_2005));
	}

	/**
	 * 请求收藏数据方法
	 */
	private void loadMoreDataCollect() {
		// With an empty stored user id no request is sent: Main switches to its selection 2 and
		// the list is emptied, so currentPage is not advanced.
		if(AAComShare.getUserId(myactivity).equals("")){
			((Main) getActivity()).setMySelected(2);
			adapter.resetData(new ArrayList<sysjmodel>());
		}else{
		// Collection responses go to InitCollectDataAt, which decides on the footer differently
		// from InitDataAt.
		initCollectDataAt = new InitCollectDataAt(myactivity, initDataAt, "正在获取数据...");
		Message_1705 message_1705 = new Message_1705();
		message_1705.UserId = AAComShare.getUserId(myactivity);
		message_1705.PageCount = currentPage;
		if (mlm.gpsData.Latitude == null) {
			message_1705.lat = "";
			message_1705.lng = "";
		} else {
			message_1705.lat = mlm.gpsData.Latitude;
			message_1705.lng = mlm.gpsData.Longitude;
		}
		initCollectDataAt.execute(AACom.getStrMsgRequest(myactivity, message_1705));
		}
	}

	// *****************************************************************
	// 加载图片数据方法
	InitImgDataAt initImgDataAt;
	private ImageIndicatorView imageIndicatorView;
	public void loadImg() {
		try {
			// Fetches the banner list; InitImgDataAt starts the downloads, and the carousel is
			// built only after the download loop ends.
			initImgDataAt = new InitImgDataAt(myactivity, initImgDataAt, "正在获取数据...");
			Message_1601 msg = new Message_1601();
			msg.UserId = AAComShare.getUserId(myactivity);
			initImgDataAt.execute(AACom.getStrMsgRequest(myactivity, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class InitImgDataAt extends MyAsyncTask {
		public InitImgDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);

			// On an error response nothing is downloaded and the carousel is not built.
			if (!this.isError) {
				try {
					// 完成下拉刷新
					pull.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					// syhdlist and imgPathList are replaced together and stay parallel, so one
					// carousel position indexes both.
					Message_1602 msg = AACom.getGson().fromJson(result.MsgContent, Message_1602.class);
					syhdlist = msg.list;
					imgPathList = new ArrayList<String>();
					for (syhdmodel s : syhdlist) {
						// The file name is the last path segment after backslashes become slashes,
						// e.g. an IMG of a\b\x.jpg maps to x.jpg in the files path; two banners
						// whose names end alike share one local file.
						String[] strs = s.IMG.replace("\\", "/").split("/");
						imgPathList.add(AACommon.getUseFilesPath() + File.separator + strs[strs.length - 1]);
					}

					httpDownLoadTask = new HttpDownLoadTask();
					httpDownLoadTask.execute();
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

	HttpDownLoadTask httpDownLoadTask;
	List<String> imgPathList;
	List<syhdmodel> syhdlist;

	private class HttpDownLoadTask extends AsyncTask<String, Integer, File> {

		protected void onPreExecute() {

		}

		protected File doInBackground(String... params) {

			// Runs off the main thread and walks the banners in order; a failure on one banner is
			// logged and the loop moves on to the next.
			for (int i = 0; i < syhdlist.size(); i++) {
				try {
					syhdmodel syh = syhdlist.get(i);
					OutputStream output = null;
					InputStream input = null;
					HttpURLConnection conn = null;

					try {
						File file = new File(imgPathList.get(i));
						// An image whose file already exists is not requested again, including a
						// file written for another banner with the same name.
						if (!file.exists()) {
							// The empty file is created before the connection opens; the catch
							// below removes it if anything fails.
							file.createNewFile();
							String path = syh.IMG.replace("\\", "/");
							URL url = new URL(path);
							conn = (HttpURLConnection) url.openConnection();
							input = conn.getInputStream();
							// Starts at 1 so the division below has a non-zero divisor if
							// getContentLength throws; getContentLength returns -1 when the server
							// gives no size.
							long file_length = 1;
							try {
								file_length = conn.getContentLength();
							} catch (Exception e) {
								e.printStackTrace();
							}
							output = new FileOutputStream(file);
							long total = 0;
							byte[] buffer = new byte[1024 * 4];
							while (true) {
								int read = input.read(buffer);
								if (read == -1) {
									break;
								}
								output.write(buffer, 0, read);
								total += read;
								try {
									// Progress is a percentage of the reported length, e.g. 8192
									// of 16384 bytes gives 50.
									this.publishProgress((int) (((float) total / file_length) * 100));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							output.flush();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failed download leaves no file behind, so the next start fetches it again.
						new File(imgPathList.get(i)).delete();
					} finally {
						try {
							// When the file already existed, output and conn are still null; the
							// close attempt is caught and the connection branch is skipped.
							output.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (conn != null) {
							try {
								input.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							conn.disconnect();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(File file) {
			// The carousel is built from every path in imgPathList, whether or not that banner's
			// download succeeded.
			initTopImgView();
		}
	}

	private void initTopImgView() {
		try {
			// indicate_view is looked up in the activity's layout, not in the list header.
			imageIndicatorView = (ImageIndicatorView) getActivity().findViewById(R.id.indicate_view);
			imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
				@Override
				public void onPosition(int position, int totalCount) {
				}
			});

			imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
				@Override
				public void onPosition(int position, int totalCount) {

				}
			});
			imageIndicatorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// position indexes the parallel syhdlist and imgPathList, so Hd_Xxxq receives the
			// banner's id and its local file path.
			imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
				@Override
				public void OnItemClick(View view, int position) {
					Intent intent = new Intent(myactivity, Hd_Xxxq.class);
					intent.putExtra("id", syhdlist.get(position).id);
					intent.putExtra("imgpath", imgPathList.get(position));
					startActivity(intent);
				}
			});
			imageIndicatorView.setupLayoutByPath(myactivity, imgPathList);
			imageIndicatorView.setIndicateStyle(1);
			imageIndicatorView.show();
			AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);
			autoBrocastManager.setBroadcastEnable(true);
			autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
			autoBrocastManager.loop();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so the static loadFirstInitData can create it; it therefore works only through the
	 * fragment's static fields.
	 */
	static class InitDataAt extends MyAsyncTask {

		public InitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);

			if (!this.isError) {
				try {
					// 完成下拉刷新
					pull.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					Message_2002 msg = AACom.getGson().fromJson(result.MsgContent, Message_2002.class);

					// An empty page value is treated as the first page.
					if (AACom.isEmpty(currentPage)) {
						currentPage = "1";
					}
					// Page 1 replaces the list; any later page is appended.
					if (currentPage.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}

					// Once the footer is set, currentPage is raised by one so the next load-more
					// click asks for the following page; a non-numeric currentPage makes that
					// parse throw into the outer catch and stay unchanged.
					System.out.println("当前页------------" + currentPage + "总页数-----------" + msg.PageCount);

					// If either value fails to parse, both stay 0, the comparison below fails and
					// the footer is removed.
					int temp_PageCount = 0;
					int temp_currentPage = 0;
					try {
						temp_currentPage = Integer.parseInt(currentPage);
						temp_PageCount = Integer.parseInt(msg.PageCount);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// With pages left the footer stays, and on page 1 it is removed and added
					// again so one copy is attached after a reset; page "1" of "3" keeps the
					// footer, page "3" of "3" removes it.
					if (temp_currentPage < temp_PageCount) {
						if (msg.PageCount.equals("0")) {
							try {
								lv_list.removeFooterView(loadMoreView);
								loadMoreButton.setText("查看更多...");
								loadMoreButton.setEnabled(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (currentPage.equals("1")) {
								lv_list.removeFooterView(loadMoreView);
								lv_list.addFooterView(loadMoreView);
							}
							loadMoreButton.setText("查看更多...");
							loadMoreButton.setEnabled(true);
						}
					} else {
						try {
							lv_list.removeFooterView(loadMoreView);
							loadMoreButton.setText("查看更多...");
							loadMoreButton.setEnabled(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 当前页+1
					currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The base pre-execute step is skipped while isShowPro is false.
			if (isShowPro) {
				super.onPreExecute();
			}

		}
	}

	/**
	 * Handles collection pages like InitDataAt but compares currentPage and PageCount as strings,
	 * and it does not turn an empty page into "1".
	 */
	class InitCollectDataAt extends MyAsyncTask {

		public InitCollectDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);

			if (!this.isError) {
				try {
					// 完成下拉刷新
					pull.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					Message_1706 msg = AACom.getGson().fromJson(result.MsgContent, Message_1706.class);

					if (currentPage.equals("1")) {
						adapter.resetData(msg.list);
					} else {
						adapter.addData(msg.list);
					}

					// The footer goes when the strings are equal or the count is "0", e.g. page
					// "2" of "2"; an unequal pair such as page "3" of "2" keeps it.
					if (currentPage.equals(msg.PageCount) || msg.PageCount.equals("0")) {
						lv_list.removeFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);

					} else {
						if (currentPage.equals("1")) {
							lv_list.removeFooterView(loadMoreView);
							lv_list.addFooterView(loadMoreView);
						}
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}

					// 当前页+1
					currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);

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

	/**
	 * 图片首次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener instance and never cleared, so an address fades in only the
		 * first time it is shown while the process lives; the list is synchronized for concurrent
		 * access.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Rebuilt on every row bind inside the adapter's convert.
	 */
	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onResume() {

		super.onResume();

	}

}
