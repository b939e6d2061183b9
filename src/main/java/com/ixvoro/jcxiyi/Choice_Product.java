/*
 * Lets the user pick quantities of items, grouped by category, for the entity whose "id" extra
 * opened this screen, and shows the running item count and total. It also offers review and info
 * tabs and a collect toggle. onCreate builds the views, wires the listeners, then initData sends
 * the category request; each inner reply task updates views and may start the next request. Item
 * lists are cached per category in the static map, and the static updateChoiceProduct recomputes
 * the count and total from that cache into static fields. Checkout chains Message_1301, then
 * Message_1019, then opens Choice_Dd with the selection and finishes this screen.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allthelucky.common.view.AutoPlayManager;
import com.allthelucky.common.view.ImageIndicatorView;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1019;
import com.ixvoro.jcxiyi.message.Message_1020;
import com.ixvoro.jcxiyi.message.Message_1301;
import com.ixvoro.jcxiyi.message.Message_1302;
import com.ixvoro.jcxiyi.message.Message_1701;
import com.ixvoro.jcxiyi.message.Message_1703;
import com.ixvoro.jcxiyi.message.Message_1707;
import com.ixvoro.jcxiyi.message.Message_1708;
import com.ixvoro.jcxiyi.message.Message_2007;
import com.ixvoro.jcxiyi.message.Message_2008;
import com.ixvoro.jcxiyi.message.Message_2101;
import com.ixvoro.jcxiyi.message.Message_2102;
import com.ixvoro.jcxiyi.message.Message_2103;
import com.ixvoro.jcxiyi.message.Message_2104;
import com.ixvoro.jcxiyi.message.Message_2201;
import com.ixvoro.jcxiyi.message.Message_2202;
import com.ixvoro.jcxiyi.message.Message_2203;
import com.ixvoro.jcxiyi.message.Message_2204;
import com.ixvoro.jcxiyi.message.pjmodel;
import com.ixvoro.jcxiyi.message.shdzmodel;
import com.ixvoro.jcxiyi.message.sjtpmodel;
import com.ixvoro.jcxiyi.message.tclbmodel;
import com.ixvoro.jcxiyi.message.tcmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Choice_Product extends BaseActivity{

	private ImageIndicatorView imageIndicatorView;

	private ImageView iv_collect;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Static so the static updateChoiceProduct can write the summary line; initLayout reassigns it
	 * on every onCreate, so it points at the view of the most recently created screen.
	 */
	private static TextView tv_choiced_product;
	private Button btn_js;
	/**
	 * The three panels switched by mTabs; the tab listener keeps exactly one of them visible.
	 */
	private View in_xy,in_pj,in_sj;

	/**
	 * The three top tabs, indexed the way index and currentTabIndex use them: 0 for btn_xy, 1 for
	 * btn_pj, 2 for btn_sj.
	 */
	private Button mTabs[];
	private  int currentTabIndex;
	private  int index;

	private ListView lv_type;
	private ListView lv_product;
	/**
	 * Cache of item lists keyed by category id, filled by InitListProductDataAt and read back when
	 * a category is clicked again; updateChoiceProduct walks every cached list, so selections
	 * survive switching categories.
	 */
	public static Map<String,List<tcmodel>> map=new HashMap<String, List<tcmodel>>();

	private ListView lv_pj;
	private Button pjTabs[];
	/**
	 * pjindex is the review filter that loadMoreData sends as lbid (0 for btn_all, then 1 to 3 for
	 * btn_hp, btn_zp and btn_cp); pjCurrentTabIndex is the filter tab currently highlighted.
	 */
	private  int pjCurrentTabIndex;
	private  int pjindex;

	private List<pjmodel>pingjialist=new ArrayList<pjmodel>();
	private static TextView tv_zpf,tv_xyzl,tv_psfw;
	/**
	 * Page number kept as a string because it goes straight into msg.PageCount and is compared
	 * with the reply's PageCount.
	 */
	private String currentPage="1";

	private boolean sjtupian=true;
	private static TextView btn_yysj,btn_dizhi,btn_sjps;
	private static WebView btn_sjjs;

	/**
	 * Parallel lists rebuilt by updateChoiceProduct: entry i of choicedCountList is the quantity
	 * for entry i of choicedProductList; count is the quantity sum and myresult the rounded total,
	 * all passed on to Choice_Dd.
	 */
	static List<tcmodel>choicedProductList=new ArrayList<tcmodel>();
	static List<String>choicedCountList=new ArrayList<String>();
	static int count=0;
	static float myresult=0;

	/**
	 * nowCollectState mirrors the state the server last reported or confirmed; isCollect records
	 * which request was sent, so CollectDataAt knows which outcome to show.
	 */
	private boolean isCollect=false;
	private boolean nowCollectState=false;

	AAComAdapter<tclbmodel> list_type_adapter;
	AAComAdapter<tcmodel> pro_adapter;
	/**
	 * Row of lv_type drawn as selected; it starts at 0, matching the first category that
	 * InitListTypeDataAt loads automatically.
	 */
	private int SelectPos;


	List<tclbmodel>typepros=new ArrayList<tclbmodel>();
	List<tcmodel>productList=new ArrayList<tcmodel>();
	AAComAdapter<pjmodel> pj_adapter;
	/**
	 * Id of the category whose items are shown; it becomes the cache key when a product request
	 * starts and is handed to setNumControl for each row.
	 */
	public static String lbid;


	List<tclbmodel> tclbmodelsList = new ArrayList<tclbmodel>();
	List<tcmodel>  tcmodelsList= new ArrayList<tcmodel>();
	/**
	 * Parallel lists: imgPathList.get(i) is the local cache file for sjtplist.get(i);
	 * InitListSjDataAt builds both and HttpDownLoadTask reads them.
	 */
	List<sjtpmodel> sjtplist;
	List<String>imgPathList;


	InitListTypeDataAt initListTypeDataAt;
	InitListProductDataAt initListProductDataAt;
	InitListPjLbDataAt initListPjLbDataAt;
	InitListPjDataAt initListPjDataAt;
	InitListSjDataAt initListSjDataAt;
	InitShdzDataAt initShdzDataAt;
	InitCollectDataAt initCollectDataAt;
	CollectDataAt collectDataAt;
	InitJb initJb;
	/**
	 * Value from the Message_1302 reply, stored by InitJb and forwarded to Choice_Dd as the "jbs"
	 * extra.
	 */
	String jbs;
	HttpDownLoadTask httpDownLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choice_product);
		// Order matters: initLayout finds lv_type, lv_product, iv_collect and btn_js, which
		// initListener and initData then use.
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable(){
		
	}
	
	private void initLayout(){
		iv_collect=AAViewCom.getIv(myActivity, R.id.iv_collect);
		loadMoreView=myActivity.getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton=(Button)loadMoreView.findViewById(R.id.btn_load_more);
		loadMoreButton.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override 
			public void onClick(View v) 
			{ 
				// The button stays disabled until InitListPjLbDataAt re-enables it, so a second
				// press cannot request the same next page twice.
				loadMoreButton.setText("正在加载中...");
				loadMoreButton.setEnabled(false);
				// Advances the page before the request so loadMoreData sends the next page number;
				// for example "1" becomes "2".
				currentPage=String.valueOf(Integer.parseInt(currentPage)+1);
				loadMoreData();
			} 
		});

		AAViewCom.getTv(myActivity, R.id.tv_mc).setText(getIntent().getStringExtra("mc"));
		tv_choiced_product=AAViewCom.getTv(myActivity, R.id.tv_choiced_product);
		btn_js=AAViewCom.getBtn(myActivity, R.id.btn_js);
		in_xy=findViewById(R.id.in_xy);
		in_pj=findViewById(R.id.in_pj);
		in_sj=findViewById(R.id.in_sj);

		mTabs = new Button[3];
		mTabs[0] = (Button) findViewById(R.id.btn_xy);
		mTabs[1] = (Button) findViewById(R.id.btn_pj);
		mTabs[2] = (Button) findViewById(R.id.btn_sj);
		// Tab 0 starts selected with in_xy shown, matching the default currentTabIndex of 0.
		mTabs[0].setSelected(true);
		try {
			in_xy.setVisibility(View.VISIBLE);
			in_pj.setVisibility(View.GONE);
			in_sj.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}


		for(Button v:mTabs){
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.btn_xy:
						index = 0;
						break;
					case R.id.btn_pj:
						index = 1;
						break;
					case R.id.btn_sj:
						index = 2;
						break;
					}
					// Only a real tab change swaps which panel is visible; the selection flags
					// below are reset even when the same tab is pressed again.
					if (currentTabIndex != index) {
						if(index==0){
							try {
								in_xy.setVisibility(View.VISIBLE);
								in_pj.setVisibility(View.GONE);
								in_sj.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(index==1){
							try {
								in_pj.setVisibility(View.VISIBLE);
								in_xy.setVisibility(View.GONE);
								in_sj.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(index==2){
							try {
								in_sj.setVisibility(View.VISIBLE);
								in_pj.setVisibility(View.GONE);
								in_xy.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					mTabs[currentTabIndex].setSelected(false);

					// 把当前tab设为选中状态
					mTabs[index].setSelected(true);
					currentTabIndex = index;
				}
			});
		}

		lv_product=(ListView)findViewById(R.id.lv_product);
		lv_type=(ListView)findViewById(R.id.lv_type);

		initLayoutPj();
		initLayoutSj();
	}

	private void initLayoutPj(){
		tv_zpf=AAViewCom.getTv(myActivity, R.id.tv_zpf);
		tv_xyzl=AAViewCom.getTv(myActivity, R.id.tv_xyzl);
		tv_psfw=AAViewCom.getTv(myActivity, R.id.tv_psfw);
		try {
			// Fetches the review summary once; its reply fills the score views and the counts on
			// pjTabs 1 to 3, which are assigned below on the UI thread before that reply can
			// arrive.
			initListPjDataAt = new InitListPjDataAt(myActivity,
					initListPjDataAt, "正在获取数据...");
			Message_2201 msg=new Message_2201();
			msg.UserId = AAComShare.getUserId(myActivity);
			msg.id=getIntent().getStringExtra("id");
			initListPjDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}

		lv_pj=(ListView)findViewById(R.id.lv_pj);

		pjTabs = new Button[4];
		pjTabs[0] = (Button) findViewById(R.id.btn_all);
		pjTabs[1] = (Button) findViewById(R.id.btn_hp);
		pjTabs[2] = (Button) findViewById(R.id.btn_zp);
		pjTabs[3] = (Button) findViewById(R.id.btn_cp);

		// Resets the filter to the first tab (pjCurrentTabIndex starts at 0) before the first page
		// is requested below.
		pjindex=0;
		pingjialist.clear();
		pjTabs[pjCurrentTabIndex].setSelected(false);

		// 把第一个tab设为选中状态
		pjTabs[0].setSelected(true);


		for(Button v:pjTabs){
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Every filter tab restarts from page 1 and empties pingjialist before asking
					// for the chosen filter.
					switch (view.getId()) {
					case R.id.btn_all:
						currentPage="1";
						pingjialist.clear();
						pjindex = 0;
						loadMoreData();
						break;
					case R.id.btn_hp:
						currentPage="1";
						pingjialist.clear();
						pjindex = 1;
						loadMoreData();
						break;
					case R.id.btn_zp:
						currentPage="1";
						pingjialist.clear();
						pjindex = 2;
						loadMoreData();
						break;
					case R.id.btn_cp:
						currentPage="1";
						pingjialist.clear();
						pjindex = 3;
						loadMoreData();
						break;
					}

					pjTabs[pjCurrentTabIndex].setSelected(false);

					// 把当前tab设为选中状态
					pjTabs[pjindex].setSelected(true);
					pjCurrentTabIndex = pjindex;
				}
			});
		}

		// Requests page 1 for filter 0; its reply appends to pj_adapter and decides whether the
		// load-more footer is shown.
		loadMoreData();

		pj_adapter = new AAComAdapter<pjmodel>(this,
				R.layout.choice_product_pj_item, pingjialist) {

			@Override
			public void convert(AAViewHolder holder, pjmodel t) {
				holder.setText(R.id.tv_mc, t.nc);


				// PFZ values "1", "2" and "3" pick the label; any other value sets no label.
				if(t.PFZ.equals("1")){
					holder.setText(R.id.tv_pjlx, "好评");
				}
				if(t.PFZ.equals("2")){
					holder.setText(R.id.tv_pjlx, "中评");
				}
				if(t.PFZ.equals("3")){
					holder.setText(R.id.tv_pjlx, "差评");
				}
				holder.setText(R.id.tv_pjsj, t.PJSJ);
				holder.setText(R.id.tv_pjnr, t.PJNR);
				// XYZLXS is parsed with Float.parseFloat, so it must be a numeric string.
				holder.setRating(R.id.rat_ztpjzs, Float.parseFloat(t.XYZLXS));

			}
		};
		lv_pj.setAdapter(pj_adapter);

	}

	/**
	 * Each call builds a new task for the current filter and page; it never clears anything
	 * itself, so callers reset currentPage and pingjialist when they want a fresh first page.
	 */
	private void loadMoreData(){
		initListPjLbDataAt = new InitListPjLbDataAt(myActivity,
				initListPjLbDataAt, "正在获取数据...");
		Message_2203 msg = new Message_2203();
		msg.UserId = AAComShare.getUserId(myActivity);
		msg.PageCount=currentPage;
		msg.id=getIntent().getStringExtra("id");
		msg.lbid=pjindex+"";
		initListPjLbDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
	}
	private void initLayoutSj(){

		btn_yysj=AAViewCom.getTv(myActivity, R.id.btn_yysj);
		btn_dizhi=AAViewCom.getTv(myActivity, R.id.btn_dizhi);
		btn_sjps=AAViewCom.getTv(myActivity, R.id.btn_sjps);
		btn_sjjs=AAViewCom.getWv(myActivity, R.id.btn_sjjs);

		// JavaScript and a single-column layout apply to the HTML text from the Message_2008
		// reply, which InitListSjDataAt loads into this WebView.
		btn_sjjs.getSettings().setJavaScriptEnabled(true);
		btn_sjjs.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		btn_sjjs.getSettings().setDefaultTextEncodingName("utf-8");

		try {
			initListSjDataAt = new InitListSjDataAt(myActivity,
					initListSjDataAt, "正在获取数据...");
			Message_2007 msg = new Message_2007();
			msg.UserId = AAComShare.getUserId(myActivity);
			msg.id=getIntent().getStringExtra("id");
			initListSjDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void initListener(){
		iv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses the request by the state the server last reported: Message_1703 when
				// collected, Message_1701 otherwise; both send the "SJ_ID" extra, not "id".
				if(nowCollectState){
					isCollect=false;
					collectDataAt=new CollectDataAt(myActivity, collectDataAt, "正在获取数据...");
					Message_1703 msg=new Message_1703();
					msg.UserId=AAComShare.getUserId(myActivity);
					msg.id=getIntent().getStringExtra("SJ_ID");
					collectDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
				}else{
					isCollect=true;
					collectDataAt=new CollectDataAt(myActivity, collectDataAt, "正在获取数据...");
					Message_1701 msg=new Message_1701();
					msg.UserId=AAComShare.getUserId(myActivity);
					msg.id=getIntent().getStringExtra("SJ_ID");
					collectDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
				}
			}
		});

		btn_js.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing user id sends the user to Login; otherwise checkout goes ahead only
				// when updateChoiceProduct has counted at least one item, starting the InitJb then
				// InitShdzDataAt chain.
				if(AACom.isEmpty(AAComShare.getUserId(myActivity))){
					startActivity(new Intent(myActivity,Login.class));
				}else{
					if(count>0){
						if(!AAComShare.getUserId(myActivity).equals("")){
							Message_1301 msg = new Message_1301();
							msg.UserId = AAComShare.getUserId(myActivity);
							initJb = new InitJb(myActivity,
									initJb, "正在获取数据...");
							initJb.execute(AACom.getStrMsgRequest(
									myActivity, msg));
						}
					}else{
						AAComMethod.toastShow(myActivity, "请至少添加一件衣物");
					}
				}

			}
		});

	}

	private void initData(){

		list_type_adapter = new AAComAdapter<tclbmodel>(myActivity,
				R.layout.product_type_item, typepros) {

			@Override
			public void convert(AAViewHolder holder, tclbmodel t) {
				boolean ischeck=false;
				// Only the row at SelectPos is drawn selected; the click listener moves SelectPos
				// and calls notifyDataSetChanged to redraw.
				if (holder.getPosition() == SelectPos) {
					ischeck=true;
				}
				holder.setSelectButton(R.id.btn_type,
						t.MC,ischeck);

			}
		};
		lv_type.setAdapter(list_type_adapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				SelectPos = position;
				list_type_adapter.notifyDataSetChanged();

				// lbid is set before the request starts, so InitListProductDataAt records this
				// category in onPreExecute.
				lbid=tclbmodelsList.get(position).id;

				// A cached list for the category is shown directly, keeping the quantities already
				// entered; only an uncached category triggers a Message_2103 request.
				List<tcmodel>templist=map.get(tclbmodelsList.get(position).id);

				if(templist==null){
					initListProductDataAt = new InitListProductDataAt(myActivity,
							initListProductDataAt, "正在获取数据...");
					Message_2103 msg = new Message_2103();
					msg.UserId = AAComShare.getUserId(myActivity);
					msg.id=getIntent().getStringExtra("id");
					msg.lbid=tclbmodelsList.get(position).id;
					initListProductDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
				}else{
					pro_adapter.resetData(templist);
				}

			}
		});

		try {
			initListTypeDataAt = new InitListTypeDataAt(myActivity,
					initListTypeDataAt, "正在获取数据...");
			Message_2101 msg = new Message_2101();
			msg.UserId = AAComShare.getUserId(myActivity);
			msg.id=getIntent().getStringExtra("id");
			initListTypeDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}


		pro_adapter=new AAComAdapter<tcmodel>(this, R.layout.choice_product_item, productList, true) {

			@Override
			public void convert(AAViewHolder holder,tcmodel t) {
				// The minus and plus views get steps of -1 and 1, with the current lbid and this
				// adapter.
				holder.setNumControl(pro_adapter, R.id.v_num_minus, -1,lbid,holder);
				holder.setNumControl(pro_adapter, R.id.v_num_plus, 1,lbid,holder);
				holder.setText(R.id.tv_name, t.BT);
				// Without ZKBL only the price is shown and tv_yj is emptied; with it, the price
				// and ZKBL share one line and the original price YJG appears struck through.
				if(t.ZKBL.equals("")){
					holder.setTextHtml(R.id.tv_price, "<font  color='#cc0000'>￥"+t.JG);
					holder.getTextView(R.id.tv_yj, "");
				}else{
					holder.setTextHtml(R.id.tv_price, "<font  color='#cc0000'>￥"+t.JG+"</font>/<font  color='#ff7f00'>"+t.ZKBL);
					holder.getTextView(R.id.tv_yj, " 原价￥"+t.YJG).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}

				holder.getTextView(R.id.tv_dw, "/"+t.DW);
			}
		};
		lv_product.setAdapter(pro_adapter);

		// The map is static, so replacing it discards selections left by an earlier instance of
		// this screen; updateChoiceProduct then shows zero items and a total of 0.0.
		map=new HashMap<String, List<tcmodel>>();
		updateChoiceProduct();
		try {
			// The collect state is fetched only for a signed-in user; otherwise nowCollectState
			// stays false.
			if(!AAComShare.getUserId(myActivity).equals("")){
				initCollectDataAt = new InitCollectDataAt(myActivity,
						initCollectDataAt, "正在获取数据...");
				Message_1707 msg = new Message_1707();
				msg.UserId = AAComShare.getUserId(myActivity);
				msg.id=getIntent().getStringExtra("SJ_ID");
				initCollectDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the selection from every cached list. Each tcmodel's id is split on commas and
	 * blank pieces are dropped; with at least two pieces, the first is the key and the second the
	 * quantity. Quantity "0" removes the key; otherwise the quantity is added to count and
	 * quantity times JG is stored as that key's subtotal. Example: id "12,3" with JG "4.5" adds 3
	 * to count and stores "13.5" under "12"; an id with one piece is skipped.
	 */
	public static void updateChoiceProduct(){
		myresult=0;
		choicedCountList.clear();
		choicedProductList.clear();
		count=0;
		Map<String, String>map1=new HashMap<String, String>();

		for (List<tcmodel> l : map.values()) {

			for (tcmodel t : l) {
				String[] result=t.id.split(",");
				List<String>list=new ArrayList<String>();
				for(String s:result){
					if(!s.trim().equals("")){
						list.add(s);
					}
				}

				if(list.size()>1){
					String val=map1.get(list.get(0));
					if(list.get(1).equals("0")){
						map1.remove(list.get(0));
					}else{
						count+=Integer.parseInt(list.get(1));
						map1.put(list.get(0), String.valueOf(Integer.parseInt(list.get(1))*Double.parseDouble(t.JG)));
						choicedProductList.add(t);
						choicedCountList.add(list.get(1));
					}
				}
			}
		}

		// Each subtotal is rounded half-up to two decimals before adding, and the sum is rounded
		// again; subtotals "13.5" and "2.25" give 15.75.
		for(String slist:map1.values()){
			myresult=new BigDecimal(myresult).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+new BigDecimal(Float.parseFloat(slist)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		myresult=new BigDecimal(myresult).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		// The count and total are wrapped in font tags so Html.fromHtml colours them.
		tv_choiced_product.setText(Html.fromHtml("已选<font color='#cc0000'> "+count+" </font>件/共计<font color='#cc0000'> "+myresult+" </font>元"));
	}

	/**
	 * Second step of checkout, called by InitJb after jbs is stored; its reply picks the address
	 * and opens Choice_Dd.
	 */
	private void getMrShdz(){
		initShdzDataAt = new InitShdzDataAt(this,
				initShdzDataAt, "正在获取数据...");
		Message_1019 msg = new Message_1019();
		msg.UserId = AAComShare.getUserId(this);
		initShdzDataAt.execute(AACom.getStrMsgRequest(this, msg));
	}

	/**
	 * Runs from HttpDownLoadTask.onPostExecute, after every download has been tried, so
	 * setupLayoutByPath reads the finished cache files; the listeners set here do nothing.
	 */
	private void initTopImgView() {

		imageIndicatorView = (ImageIndicatorView)  myActivity.findViewById(R.id.indicate_view);

		imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
			@Override
			public void onPosition(int selectPosition, int oldPosition) {
			}
		});
		imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
			@Override
			public void onPosition(int selectPosition, int oldPosition) {
			}
		});
		imageIndicatorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

			@Override
			public void OnItemClick(View v, int pos) {

			}
		});

		imageIndicatorView.setupLayoutByPath(myActivity, imgPathList);

		imageIndicatorView.setIndicateStyle(1);
		imageIndicatorView.show();

		AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);
		autoBrocastManager.setBroadcastEnable(true);
		autoBrocastManager.setBroadCastTimes(5);// 循环播放次数
		autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);// 设置播放间隔
		autoBrocastManager.loop();
	}

	//获取网络图片
	private class HttpDownLoadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected File doInBackground(String... params) {
			// Walks sjtplist and imgPathList by the same index, so both must have equal length, as
			// InitListSjDataAt builds them.
			for(int i=0;i<sjtplist.size();i++){
				sjtpmodel m =sjtplist.get(i);
				OutputStream output = null;
				File cacheFile = null;
				try {
					cacheFile = new File(imgPathList.get(i));
					// A file that exists with content counts as cached and is not downloaded
					// again; a missing or empty file is fetched.
					if (!cacheFile.exists() || cacheFile.length() <= 0) {
						cacheFile.createNewFile();
						// Backslashes in tpdz are turned into forward slashes before the URL is
						// built, the same way InitListSjDataAt derives the file name.
						String s=m.tpdz.replace("\\", "/");
						URL url = new URL(s);
						HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
						InputStream input = urlConn.getInputStream();
						long total = 1;
						try {
							// getContentLength returns -1 when the server sends no length, which
							// makes the progress value negative; nothing in this task reads the
							// progress.
							total = urlConn.getContentLength();
						} catch (Exception e) {
							e.printStackTrace();
						}
						int count = 0;
						output = new FileOutputStream(cacheFile);
						byte[] buffer = new byte[4096];
						int len;
						while ((len = input.read(buffer)) != -1) {
							output.write(buffer, 0, len);
							count += len;
							try {
								// Percent of bytes received so far: 2048 of 8192 bytes gives 25.
								publishProgress((int) ((float) count / total * 100));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						output.flush();
						input.close();
						urlConn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download leaves no partial file to be taken for a cached image.
					if (cacheFile != null) {
						cacheFile.delete();
					}
				} finally {
					try {

						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// The return value is not used; onPostExecute only builds the slideshow.
			return null;
		}
		@Override
		protected void onPostExecute(File result) {
			initTopImgView();
		}
	}

	/**
	 * Reply task for the Message_2101 request sent by initData; the reply is read as Message_2102.
	 */
	class InitListTypeDataAt extends
	MyAsyncTask {

		public InitListTypeDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// isError is checked before parsing; on error both the category list and the first
			// product request are skipped.
			if (!this.isError) {
				try {
					Message_2102 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_2102.class);
					list_type_adapter.resetData(msg.list);
					tclbmodelsList=msg.list;

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Loads the first category's items automatically, matching SelectPos 0; lbid
					// is set before execute so onPreExecute records it as the cache key.
					if(tclbmodelsList.size()>0){
						initListProductDataAt = new InitListProductDataAt(myActivity,
								initListProductDataAt, "正在获取数据...");
						Message_2103 msg = new Message_2103();
						msg.UserId = AAComShare.getUserId(myActivity);
						msg.id=getIntent().getStringExtra("id");
						lbid=tclbmodelsList.get(0).id;

						msg.lbid=tclbmodelsList.get(0).id;
						initListProductDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
					}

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
	 * Reply task for Message_2103, read as Message_2104.
	 */
	class InitListProductDataAt extends
	MyAsyncTask {
		// The category this request was sent for; lbid may change before the answer arrives.
		String requestLbid;

		public InitListProductDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try {
					Message_2104 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_2104.class);
					tcmodelsList=msg.list;
					// The list is cached under the category the request was sent for, so a later
					// click on that category reuses it without a request.
					map.put(requestLbid, msg.list);
					pro_adapter.resetData(msg.list);

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			requestLbid=lbid;
			super.onPreExecute();
		}

	}

	class InitShdzDataAt extends
	MyAsyncTask {

		public InitShdzDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try {
					Message_1020 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_1020.class);
					shdzmodel shdz = null;
					// Prefers the address whose MRDZ is "1", otherwise the first one; with an
					// empty list no "shdz" extra is added.
					for (shdzmodel m : msg.list) {
						if (m.MRDZ.equals("1")) {
							shdz = m;
							break;
						}
					}
					if (shdz == null && msg.list.size() > 0) {
						shdz = msg.list.get(0);
					}
					// Passes the selection built by updateChoiceProduct as JSON, with jbs and the
					// total as a string; finish removes this screen, so Back does not return to
					// it.
					Intent intent = new Intent(myActivity, Choice_Dd.class);
					intent.putExtra("choicedproductlist",
							AACom.getGson().toJson(choicedProductList));
					intent.putExtra("choicedcountlist",
							AACom.getGson().toJson(choicedCountList));
					intent.putExtra("SJ_ID", getIntent().getStringExtra("SJ_ID"));
					intent.putExtra("jbs", jbs);
					intent.putExtra("myresult", String.valueOf(myresult));
					intent.putExtra("mc", getIntent().getStringExtra("mc"));
					if (shdz != null) {
						intent.putExtra("shdz", AACom.getGson().toJson(shdz));
					}
					startActivity(intent);
					myActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	class InitListSjDataAt extends
	MyAsyncTask {

		public InitListSjDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try {
					Message_2008 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_2008.class);
					btn_yysj.setText("  营业时间  "+msg.YYSJQ+"-"+msg.YYSJZ);
					btn_dizhi.setText("  "+msg.DZMS);
					btn_sjps.setText("  商家配送  "+msg.SJSJQ+"-"+msg.SJSJZ);
					btn_sjjs.loadData(msg.SJJS, "text/html; charset=UTF-8", null);

					sjtplist=msg.list;
					// Each image's local path is the cache folder plus the last segment of tpdz
					// after backslashes become slashes; for example "a\b\c.jpg" gives "c.jpg" in
					// that folder.
					imgPathList=new ArrayList<String>();
					for(sjtpmodel s:sjtplist){
						String []names=s.tpdz.replace("\\", "/").split("/");
						imgPathList.add(AACommon.getUseFilesPath() + File.separator + names[names.length-1]);
					}


					// Images are downloaded only after their paths are known; the slideshow is
					// built when the task ends.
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

	class InitListPjDataAt extends
	MyAsyncTask {

		public InitListPjDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try {
					Message_2202 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_2202.class);

					// Fills the score views and the counts on pjTabs 1 to 3; pjTabs[0] keeps its
					// layout text.
					tv_zpf.setText(msg.ztpjz);
					tv_xyzl.setText(msg.xyzlpjz);
					tv_psfw.setText(msg.psfwpjz);

					pjTabs[1].setText("好评("+msg.hpgs+")");
					pjTabs[2].setText("中评("+msg.zpgs+")");
					pjTabs[3].setText("差评("+msg.cpgs+")");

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
	 * Reply task for the Message_2203 request built by loadMoreData, read as Message_2204.
	 */
	class InitListPjLbDataAt extends
	MyAsyncTask {

		public InitListPjLbDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try {
					Message_2204 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_2204.class);
					pj_adapter.addData(msg.list);
					// More pages remain when the reply's PageCount differs from currentPage and is
					// not "0". The footer is added only on page 1, after a remove, so it is never
					// attached twice. Example: PageCount "3" shows the footer at page 1 and
					// removes it once currentPage reaches "3".
					if(!currentPage.equals(msg.PageCount)&&!msg.PageCount.equals("0")){

						if(currentPage.equals("1")){
							lv_pj.removeFooterView(loadMoreView);
							lv_pj.addFooterView(loadMoreView);
						}

						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}else{
						lv_pj.removeFooterView(loadMoreView);
						loadMoreButton.setText("查看更多...");
						loadMoreButton.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!currentPage.equals("1")) {
				// The footer moved currentPage on before asking: step back so it can ask again.
				currentPage=String.valueOf(Integer.parseInt(currentPage)-1);
				loadMoreButton.setText("查看更多...");
				loadMoreButton.setEnabled(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	class InitCollectDataAt extends
	MyAsyncTask {

		public InitCollectDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try
				{
					Message_1708 msg = AACom.getGson().fromJson(
							result.MsgContent, Message_1708.class);
					if(msg.SFSC.equals("1"))
					{
						nowCollectState=true;
						iv_collect.setImageResource(R.drawable.collect2);
					}else{
						nowCollectState=false;
						iv_collect.setImageResource(R.drawable.collect1);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * Does not call super.onPreExecute, so the base class's pre-execute step is skipped for
		 * this lookup.
		 */
		@Override
		protected void onPreExecute() {
		}

	}

	class CollectDataAt extends
	MyAsyncTask {

		public CollectDataAt(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				// isCollect says which request was sent; the icon and nowCollectState change only
				// on success, so a failed request leaves the old state.
				if(isCollect){
					try
					{
						nowCollectState=true;
						AAComMethod.toastShow(myActivity, "收藏成功");
						iv_collect.setImageResource(R.drawable.collect2);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}else{
					try
					{
						nowCollectState=false;
						AAComMethod.toastShow(myActivity, "取消收藏成功");
						iv_collect.setImageResource(R.drawable.collect1);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * First step of checkout, answering the Message_1301 request sent from btn_js.
	 */
	class InitJb extends
	MyAsyncTask {

		public InitJb(Activity activity,
				AsyncTask<String, Integer, MessageResponse> asyntask, String msg) {
			super(activity, asyntask, msg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!this.isError) {
				try
				{
					Message_1302 msg = AACom.getGson().fromJson(
							result.MsgContent, Message_1302.class);
					// jbs is stored before getMrShdz starts, because InitShdzDataAt reads it when
					// building the intent to Choice_Dd.
					jbs=msg.jbs;
					getMrShdz();
				}catch(Exception e)
				{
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
