/*
 * Shows one order's details, built from two JSON intent extras: a Message_2310 with the order
 * fields and product list, and a ddshowmodel whose SJ_MC becomes the title. onCreate parses both
 * and then runs initLayout, initListener and initData in that order, because the later steps use
 * the header and footer views that initLayout inflates. The ListView shows the product rows
 * between a header (status and review row) and a footer (payment, address, totals and buttons).
 * The cancel button confirms in a dialog and sends a Message_2305 request through QxddAt; on
 * success the screen finishes with RESULT_OK. The pay button opens Mine_Zf with the order's
 * number, JSON, payment method and total.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_2305;
import com.ixvoro.jcxiyi.message.Message_2310;
import com.ixvoro.jcxiyi.message.ddshowmodel;
import com.ixvoro.jcxiyi.message.ddtcmodel1;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.util.List;

public class Dd_detail extends BaseActivity {
	RelativeLayout line_dd;
	View line_zffs;// 支付方式
	ImageView iv_zffs;// 支付方式图标

	TextView tv_zffs;// 支付名称
	TextView tv_shdz_info;// 收货地址
	TextView tv_shsj;// 收货时间
	TextView tv_dh;// 订单单号
	TextView tv_bz;// 备注
	// 取消订单、去支付按钮
	Button btn_qxdd;
	Button btn_qzf;
	View rel_pj;
	TextView tv_pj;

	TextView tv_zt;
	Message_2310 msg;
	QxddAt qxddAt;
	TextView tv_dd_ze;
	ddshowmodel ddsm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail);
		
		// Both extras are required: their fields are read below with no null checks.
		msg=AACom.getGson().fromJson(getIntent().getStringExtra("msg2310"), Message_2310.class);
		ddsm=AACom.getGson().fromJson(getIntent().getStringExtra("ddsm"), ddshowmodel.class);
		AAViewCom.getTv(myActivity, R.id.tv_title).setText(ddsm.SJ_MC);
		
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	
	}

	private void initLayout() {
		// Header and footer are inflated without a parent so they can be attached to the ListView
		// below.
		View header=getLayoutInflater().inflate(R.layout.dd_detail_header, null);
		View footer=getLayoutInflater().inflate(R.layout.dd_detail_footer, null);
		rel_pj=AAViewCom.getView(header, R.id.rel_pj);
		line_dd=(RelativeLayout) AAViewCom.getView(header, R.id.line_dd);
		line_zffs=AAViewCom.getView(footer, R.id.line_zffs);
		iv_zffs=AAViewCom.getIv(footer, R.id.iv_zffs);
		tv_zffs=AAViewCom.getTv(footer, R.id.tv_zffs);
		tv_shdz_info=AAViewCom.getTv(footer, R.id.tv_shdz_info);
		tv_shsj=AAViewCom.getTv(footer, R.id.tv_shsj);
		tv_dh=AAViewCom.getTv(footer, R.id.tv_dh);
		tv_bz=AAViewCom.getTv(footer, R.id.tv_bz);
		btn_qxdd=AAViewCom.getBtn(footer, R.id.btn_qxdd);
		btn_qzf=AAViewCom.getBtn(footer, R.id.btn_qzf);
		lv_list=AAViewCom.getLv(this, R.id.lv_list);
		tv_pj=AAViewCom.getTv(header, R.id.tv_pj);
		tv_zt=AAViewCom.getTv(header, R.id.tv_zt);
		tv_dd_ze=AAViewCom.getTv(footer, R.id.tv_dd_ze);
		// These views are added here, before initData calls setAdapter; on older platform
		// versions, adding a header or footer after setAdapter throws.
		lv_list.addHeaderView(header);
		lv_list.addFooterView(footer);
	}

	private void initListener() {
		btn_qzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(myActivity, Mine_Zf.class);
				intent.putExtra("dd_id", msg.OrderNumber);
				intent.putExtra("message_2310", AACom.getGson().toJson(msg));
				intent.putExtra("ZFFS", msg.ZFFS);
				intent.putExtra("ZJE", msg.ZJE);
				intent.putExtra("mc", ddsm.SJ_MC);
				startActivity(intent);
			}
		});
		btn_qxdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyAlertDialog mad=new MyAlertDialog(myActivity);
				mad.setMessage("您确认要取消此订单吗");
				mad.setPositiveButton("确认",new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mad.dismiss();
						qxddAt=new QxddAt(myActivity, qxddAt, "正在提交数据...");
						Message_2305 message_2305=new Message_2305();
						message_2305.UserId=AAComShare.getUserId(myActivity);
						message_2305.OrderNumber=msg.OrderNumber;
						// The cancel request carries only the stored user id and this order's
						// number.
						qxddAt.execute(AACom.getStrMsgRequest(myActivity, message_2305));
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
		line_dd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(myActivity, Dd_detail_zt.class);
				intent.putExtra("OrderNumber", msg.OrderNumber);
				startActivity(intent);
			}
		});
		// An SFDP of "1" shows the row as already reviewed ("已评价") and makes it unclickable; an
		// empty value or any other value leaves it open for review.
		if(AACom.isEmpty(msg.SFDP) ||!msg.SFDP.equals("1")){
			rel_pj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Review is allowed only for status "7", which initData labels as completed;
					// the order goes to Dd_pj as JSON under "msg2310", the key Dd_pj reads first.
					if(msg.ZT.equals("7")){
						Intent intent=new Intent(myActivity, Dd_pj.class);
						intent.putExtra("msg2310", AACom.getGson().toJson(msg));
						startActivityForResult(intent, 0);
						myActivity.finish();
					}
					else {
						AAComMethod.toastShow(myActivity, "请在订单完成后再来评价");
					}	
				}
			});
		}else {
			tv_pj.setText("已评价");
			rel_pj.setClickable(false);
		}
		
	}

	private void initData() {
		String ztname="";
		// Each status code sets the status label; codes with no match here leave it empty. Cancel
		// is shown for codes 1 and 2, but pay only for 1; in other states both buttons keep the
		// visibility set in the layout.
		if(msg.ZT.equals("1")){
			ztname="订单已下单";
			btn_qxdd.setVisibility(View.VISIBLE);
			btn_qzf.setVisibility(View.VISIBLE);
		}
		if(msg.ZT.equals("2")){
			btn_qxdd.setVisibility(View.VISIBLE);
			ztname="订单已支付";
		}
		if(msg.ZT.equals("3")){
			ztname="订单已取件";
		}
		if(msg.ZT.equals("4")){
			ztname="订单已收件";
		}
		if(msg.ZT.equals("5")){
			ztname="订单已清洗";
		}
		if(msg.ZT.equals("6")){
			ztname="订单已送件";
		}
		if(msg.ZT.equals("7")){
			ztname="订单已完成";
		}
		if(msg.ZT.equals("10")){
			ztname="订单退款审核中";
		}
		if(msg.ZT.equals("11")){
			ztname="订单退款中";
		}
		if(msg.ZT.equals("12")){
			ztname="订单已退款";
		}
		
		tv_zt.setText(ztname);
		tv_dd_ze.setText("总金额："+ "￥"+msg.ZJE);
		// The adapter binds each ddtcmodel1 entry of msg.list to a row showing its BT, quantity,
		// unit price and amount.
		choicedProduct=msg.list;
		adapter=new AAComAdapter<ddtcmodel1>(myActivity, R.layout.dd_detail_list_row, choicedProduct) {

			@Override
			public void convert(AAViewHolder holder, ddtcmodel1 t) {
				holder.setText(R.id.tv_name, t.BT);
				holder.setText(R.id.tv_count, "×"+t.SL);
				holder.setText(R.id.tv_price, "￥"+t.DJ);
				holder.setText(R.id.tv_amount, "￥"+t.JE);
			}
		};
		lv_list.setAdapter(adapter);
		// Codes "1" and "4" share the same icon; any other value keeps the layout's default icon
		// and text.
		if(msg.ZFFS.equals("1")){
			iv_zffs.setImageResource(R.drawable.jb);
			tv_zffs.setText("余额支付");
		}
		if(msg.ZFFS.equals("2")){
			iv_zffs.setImageResource(R.drawable.zfb);
			tv_zffs.setText("支付宝");
		}
		if(msg.ZFFS.equals("3")){
			iv_zffs.setImageResource(R.drawable.wx);
			tv_zffs.setText("微信支付");
		}
		if(msg.ZFFS.equals("4")){
			iv_zffs.setImageResource(R.drawable.jb);
			tv_zffs.setText("银联支付");
		}
		
		tv_shdz_info.setText("收货地址/"+msg.SHDZ_XM+" "+msg.SHDZ_XB+" "+msg.SHDZ_SJH+" "+msg.SHDZ_WZMS+"("+msg.SHDZ_XXDZ+")");
		tv_shsj.setText("收件时间/"+msg.QWSHSJ);
		tv_dh.setText("单号/"+msg.OrderNumber);
		// BZ must not be null; an empty note shows "无".
		tv_bz.setText("备注/"+(msg.BZ.equals("")?"无":msg.BZ));
	}
	
	List<ddtcmodel1> choicedProduct;// 订单中的产品
	AAComAdapter<ddtcmodel1> adapter;
	ListView lv_list;// 产品列表
	
	
	/******************************************************************网络请求******************************************************************************************************/
	class QxddAt extends MyAsyncTask{

		public QxddAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// isError comes from MyAsyncTask; only a response that is not an error returns
			// RESULT_OK to the caller and closes the screen.
			if(!isError){
				setResult(RESULT_OK);
				AAComMethod.toastShow(myActivity, "订单取消成功");
				myActivity.finish();
			}
		}
		
	}
	
}
