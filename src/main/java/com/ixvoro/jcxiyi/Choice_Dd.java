/*
 * Order confirmation screen: it reads the chosen packages and their counts as JSON extras and
 * lists them between a header and a footer. The user picks a delivery address and a voucher in
 * other activities, which come back through onActivityResult, and picks one of four payment
 * methods. On confirm, submit builds a Message_2301 and sends it through SubmitDataAt, which opens
 * either the payment screen or the success screen. Shared state: sfje holds the amount after the
 * voucher, or null when none is applied; sjje holds the amount actually charged; message_2301 is
 * kept for the post-submit step.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvoro.jcxiyi.dialog.Beizu_Dialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1209;
import com.ixvoro.jcxiyi.message.Message_1210;
import com.ixvoro.jcxiyi.message.Message_2301;
import com.ixvoro.jcxiyi.message.Message_2302;
import com.ixvoro.jcxiyi.message.ddtcmodel;
import com.ixvoro.jcxiyi.message.djqmodel;
import com.ixvoro.jcxiyi.message.shdzmodel;
import com.ixvoro.jcxiyi.message.tcmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AADate;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.DateTimePickDialogUtil;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Choice_Dd extends BaseActivity implements View.OnClickListener {

	View rel_yh;
	View rel_sf;
	TextView tv_hj;
	TextView tv_yh;
	TextView tv_sf;
	ListView lv_list;
	TextView tv_user_info;
	TextView tv_loc;
	TextView tv_qjsj;
	TextView tv_bz;
	TextView tv_djq_zt;
	TextView tv_jbzf;
	View rel_shdz;
	View rel_shdz_now;
	View rel_jb;
	View rel_wx;
	View rel_zfb;
	View rel_yl;
	RadioButton rad_jb;
	RadioButton rad_wx;
	RadioButton rad_zfb;
	RadioButton rad_yl;
	View rel_qj;
	View rel_bz;
	View rel_djq;

	Button btn_qrxd;
	TextView tv_zj;

	/**
	 * 收货地址
	 */
	List<shdzmodel> list = new ArrayList<shdzmodel>();
	/**
	 * Request code for the address picker; onActivityResult dispatches on this and on Request_Djq.
	 */
	private final int Choice_Shdz = 1;
	private static final int Request_Djq = 123; // 代金券
	/**
	 * Null until an address arrives from the "shdz" extra or the picker; the confirm button
	 * refuses to submit while it is null.
	 */
	private shdzmodel myshdzUse; // 收货地址使用

	/**
	 * 优惠券
	 */
	private djqmodel djq;
	/**
	 * Null means no voucher, so the confirm handler and submit charge zj_amount instead.
	 */
	private String sfje;
	/**
	 * Taken verbatim from the "myresult" extra and never recomputed from the prices.
	 */
	private String zj_amount; // 原价总计
	/**
	 * Parsed from the "jbs" extra, which must be present and numeric or onCreate throws.
	 */
	private double jb_count; // 金币总数
	/** 订单确认 */
	List<tcmodel> choicedProduct;
	/**
	 * Counts as strings, matched by index to choicedProduct.
	 */
	List<String> choicedCount;
	AAComAdapter<tcmodel> adapter;
	/**
	 * Sum of all counts; for example counts "2" and "3" give 5.
	 */
	private int zj_count;
	InitDjqAt initDjqAt;
	SubmitDataAt submitDataAt;
	/**
	 * Set on every confirm tap to sfje or zj_amount, and read again after the request returns.
	 */
	String sjje;
	Message_2301 message_2301;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_dd);

		initVariable();
		initLayout();
		initListener();
		initData();
		// Runs after initLayout, so zj_amount is already set when it is sent and tv_djq_zt exists
		// for the reply.
		initDjqCount();
	}

	private void initVariable() {

	}

	private void initLayout() {
		// Header and footer are inflated without a parent, so their views are looked up on them
		// directly rather than on the activity.
		View header = getLayoutInflater().inflate(R.layout.choice_dd_header, null);
		View footer = getLayoutInflater().inflate(R.layout.choice_dd_footer, null);
		rel_yh = AAViewCom.getView(footer, R.id.rel_yh);
		rel_sf = AAViewCom.getView(footer, R.id.rel_sf);
		tv_hj = AAViewCom.getTv(footer, R.id.tv_hj);
		tv_yh = AAViewCom.getTv(footer, R.id.tv_yh);
		tv_sf = AAViewCom.getTv(footer, R.id.tv_sf);

		tv_user_info = AAViewCom.getTv(header, R.id.tv_user_info);
		tv_loc = AAViewCom.getTv(header, R.id.tv_loc);
		tv_qjsj = AAViewCom.getTv(header, R.id.tv_qjsj);
		tv_bz = AAViewCom.getTv(header, R.id.tv_bz);
		tv_djq_zt = AAViewCom.getTv(header, R.id.tv_djq_zt);
		tv_jbzf = AAViewCom.getTv(header, R.id.tv_jbzf);

		rel_shdz = AAViewCom.getView(header, R.id.rel_shdz);
		rel_shdz_now = AAViewCom.getView(header, R.id.rel_shdz_now);
		rel_jb = AAViewCom.getView(header, R.id.rel_jb);
		rel_wx = AAViewCom.getView(header, R.id.rel_wx);
		rel_zfb = AAViewCom.getView(header, R.id.rel_zfb);
		rel_yl = AAViewCom.getView(header, R.id.rel_yl);
		rad_jb = AAViewCom.getRadioButton(header, R.id.rad_jb);
		rad_wx = AAViewCom.getRadioButton(header, R.id.rad_wx);
		rad_zfb = AAViewCom.getRadioButton(header, R.id.rad_zfb);
		rad_yl = AAViewCom.getRadioButton(header, R.id.rad_yl);

		rel_qj = AAViewCom.getView(header, R.id.rel_qj);
		rel_bz = AAViewCom.getView(header, R.id.rel_bz);
		rel_djq = AAViewCom.getView(header, R.id.rel_djq);

		// These two are looked up on the activity, so they sit in choice_dd itself, outside the
		// list.
		btn_qrxd = AAViewCom.getBtn(myActivity, R.id.btn_qrxd);
		tv_zj = AAViewCom.getTv(myActivity, R.id.tv_zj);

		// 订单确认
		Type producttype = new TypeToken<List<tcmodel>>() {
		}.getType();
		Type strtype = new TypeToken<List<String>>() {
		}.getType();
		// Both extras are JSON arrays; their order pairs each product with its count.
		choicedProduct = AACom.getGson().fromJson(getIntent().getStringExtra("choicedproductlist"), producttype);
		choicedCount = AACom.getGson().fromJson(getIntent().getStringExtra("choicedcountlist"), strtype);
		jb_count = Double.parseDouble(getIntent().getStringExtra("jbs"));
		tv_jbzf.setText("余额支付\t\t余额" + jb_count + "个");
		lv_list = AAViewCom.getLv(this, R.id.lv_list);
		// Header and footer are added before setAdapter, which older ListView versions require.
		lv_list.addHeaderView(header);
		lv_list.addFooterView(footer);
		adapter = new AAComAdapter<tcmodel>(myActivity, R.layout.choice_dd_list_row, choicedProduct) {

			@Override
			public void convert(AAViewHolder holder, tcmodel t) {
				holder.setText(R.id.tv_name, t.BT);
				// Relies on the holder position matching the product's index in choicedProduct, so
				// the count lines up with its row.
				holder.setText(R.id.tv_count, "×" + choicedCount.get(holder.getPosition()));
				holder.setText(R.id.tv_price, "￥" + t.JG);
			}
		};

		int mycount = 0;
		// The loop is bounded by choicedProduct, so choicedCount needs at least as many entries,
		// each an integer string.
		for (int j = 0; j < choicedProduct.size(); j++) {
			mycount += Integer.parseInt(choicedCount.get(j));
		}
		zj_amount = getIntent().getStringExtra("myresult");
		zj_count = mycount;
		// The total is rendered in red through HTML markup.
		tv_zj.setText(Html.fromHtml("总计 <font  color='#cc0000'>" + zj_amount + "</font> 元"));
		tv_hj.setText("￥" + zj_amount);
		lv_list.setAdapter(adapter);
	}

	private void initListener() {
		rel_jb.setOnClickListener(this);
		rel_wx.setOnClickListener(this);
		rel_zfb.setOnClickListener(this);
		rel_yl.setOnClickListener(this);
		rel_shdz.setOnClickListener(this);
		rel_shdz_now.setOnClickListener(this);
		rel_qj.setOnClickListener(this);
		rel_bz.setOnClickListener(this);
		rel_djq.setOnClickListener(this);

		btn_qrxd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myshdzUse == null) {
					AAComMethod.toastShow(myActivity, "请选择收货地址");
					return;
				}
				// After a voucher, sfje wins; for example a total of "88.5" with a "20" voucher
				// charges "68.5".
				if (sfje == null) {
					sjje = zj_amount;
				} else {
					sjje = sfje;
				}
				if (rad_jb.isChecked()) // 金币支付
				{
					// Only balance payment is checked against the balance: with a balance of 50.0
					// and sjje "68.5" the alert shows, while an equal amount passes.
					if (jb_count < Double.valueOf(sjje)) {
						ShowDialog.showAlert(myActivity, "余额不足");
						return;
					} else {

						submit();
					}
				} else {

					submit();
				}
			}
		});
	}

	private void submit() {
		// A new task is created on each submit, since an AsyncTask can execute only once.
		submitDataAt = new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
		message_2301 = new Message_2301();
		message_2301.UserId = AAComShare.getUserId(myActivity);
		message_2301.SJ_ID = getIntent().getStringExtra("SJ_ID");
		message_2301.ZSL = zj_count;
		// ZJE is the charged amount in both branches; only the voucher fields differ.
		if (sfje == null) {
			message_2301.ZJE = Double.valueOf(sjje);
			message_2301.SFSYDJQ = "否";
			message_2301.DJQHM = "";
			message_2301.DJQJE = 0.0;
		} else {
			message_2301.ZJE = Double.valueOf(sjje);
			message_2301.SFSYDJQ = "是";
			message_2301.DJQHM = djq.DJQHM;
			message_2301.DJQJE = Double.parseDouble(djq.JE);
		}
		// While the note label still shows its 添加备注 prompt, an empty note is sent.
		if (tv_bz.getText().toString().equals("添加备注")) {
			message_2301.BZ = "";
		} else {
			message_2301.BZ = tv_bz.getText().toString();
		}
		message_2301.SHDZ_ID = myshdzUse.id;
		// rad_jb maps to 1, rad_zfb to 2, rad_wx to 3 and rad_yl to 4; if nothing is checked, fs
		// stays 1.
		int fs = 1;
		if (rad_jb.isChecked())
			fs = 1;
		if (rad_zfb.isChecked())
			fs = 2;
		if (rad_wx.isChecked())
			fs = 3;
		if (rad_yl.isChecked())
			fs = 4;
		message_2301.ZFFS = fs;
		// The whole amount goes either to the balance or to the third-party payment, never split.
		if (fs == 1) {
			message_2301.SYJBJE = Double.valueOf(sjje);
			message_2301.DSFZFJE = 0.0;
		} else {
			message_2301.SYJBJE = 0.0;
			message_2301.DSFZFJE = Double.valueOf(sjje);
		}

		// Text containing 年 is converted by AADate; anything else, such as an untouched label, is
		// sent as it is.
		String time = tv_qjsj.getText().toString();
		if (time.contains("年")) {
			time = AADate.getTimeFromDdChoiceTime(time);
		}
		message_2301.QWSHSJ = time;
		List<ddtcmodel> list = new ArrayList<ddtcmodel>();
		for (int j = 0; j < choicedProduct.size(); j++) {
			tcmodel t = choicedProduct.get(j);
			// Only the first non-blank comma-separated token is used; for example ",12" splits
			// into "" and "12", giving tc_id 12.
			String[] res = t.id.split(",");
			List<String> strList = new ArrayList<String>();
			for (String str : res) {
				if (!str.trim().equals("")) {
					strList.add(str);
				}
			}
			ddtcmodel ddt = new ddtcmodel();
			ddt.tc_id = Integer.parseInt(strList.get(0));
			ddt.sl = Integer.parseInt(choicedCount.get(j));
			ddt.dj = Double.parseDouble(t.JG);
			list.add(ddt);
		}
		message_2301.tclist = list;
		// The message is serialized by AACom and passed as the task's single argument.
		submitDataAt.execute(AACom.getStrMsgRequest(myActivity, message_2301));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker leaves the address and voucher
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Request_Djq) // 代金券
			{

				String resString = data.getStringExtra("djqmodel");
				// A missing extra means the voucher was removed: the count is fetched again to
				// restore the label, the discount rows are hidden and the original total is shown.
				if (resString == null) // 取消代金券
				{
					djq = null;
					initDjqCount();
					rel_yh.setVisibility(View.GONE);
					rel_sf.setVisibility(View.GONE);
					sfje = null;
					tv_zj.setText(Html.fromHtml("总计 <font  color='#cc0000'>" + zj_amount + "</font> 元"));
				} else {
					djq = AACom.getGson().fromJson(resString, djqmodel.class);
					tv_djq_zt.setTextColor(myActivity.getResources().getColor(R.color.red));
					tv_djq_zt.setText(djq.JE + "元");
					rel_yh.setVisibility(View.VISIBLE);
					rel_sf.setVisibility(View.VISIBLE);
					// The strings are subtracted as exact decimals, e.g. "88.5" minus "20" gives "68.5"
					// and "10.0" minus "8.8" gives "1.2".
					sfje = String.valueOf(new BigDecimal(zj_amount).subtract(new BigDecimal(djq.JE)).doubleValue());
					tv_yh.setText("￥" + djq.JE);
					tv_sf.setText("￥" + sfje);
					tv_zj.setText(Html.fromHtml("总计 <font  color='#cc0000'>" + sfje + "</font> 元"));
				}

			}
			// myshdzUse is assigned last, so any exception while parsing or showing leaves the
			// previous address in use.
			if (requestCode == Choice_Shdz) {
				try {
					shdzmodel shdz = AACom.getGson().fromJson(data.getStringExtra("shdzmodel"), shdzmodel.class);
					rel_shdz_now.setVisibility(View.VISIBLE);
					rel_shdz.setVisibility(View.GONE);
					tv_user_info.setText(shdz.xm + "\t\t" + shdz.xb + "\t\t" + shdz.SJH);
					tv_loc.setText(shdz.dz_wzms + "(" + shdz.dz_xxdz + ")");
					myshdzUse = shdz;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Preselects an address passed in by the caller, using the same steps as the picker result.
	 */
	private void initData() {
		// 收货地址
		if (getIntent().getStringExtra("shdz") != null)
			try {
				shdzmodel shdz = AACom.getGson().fromJson(getIntent().getStringExtra("shdz"), shdzmodel.class);
				rel_shdz_now.setVisibility(View.VISIBLE);
				rel_shdz.setVisibility(View.GONE);
				tv_user_info.setText(shdz.xm + "\t\t" + shdz.xb + "\t\t" + shdz.SJH);
				tv_loc.setText(shdz.dz_wzms + "(" + shdz.dz_xxdz + ")");
				myshdzUse = shdz;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onClick(View v) {
		// Runs for every click and does nothing for rows that are not payment methods.
		init_checked(v);
		if (v == rel_djq) {
			Intent intent = new Intent(myActivity, Mine_Djq.class);
			intent.putExtra("SJ_ID", getIntent().getStringExtra("SJ_ID"));
			intent.putExtra("ZJE", zj_amount);
			// myActivity is this activity, so the result returns to onActivityResult here.
			myActivity.startActivityForResult(intent, Request_Djq);
		}
		if (v == rel_shdz || v == rel_shdz_now) {
			Intent intent = new Intent(myActivity, Mine_Shdz_List.class);
			intent.putExtra("type", "选择收货地址");
			myActivity.startActivityForResult(intent, Choice_Shdz);
		}
		if (v == rel_qj) {
			// The picker writes into tv_qjsj, which submit reads later.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(myActivity, AADate.getDdChoiceTime());
			dateTimePicKDialog.dateTimePicKDialog(tv_qjsj);
		}
		if (v == rel_bz) {
			final Beizu_Dialog beizu_Dialog = new Beizu_Dialog(this);
			beizu_Dialog.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_bz.setText(beizu_Dialog.getValue());
					beizu_Dialog.dismiss();
				}
			});
			beizu_Dialog.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					beizu_Dialog.dismiss();
				}
			});
			// The dialog opens empty while the prompt is still shown, and otherwise holds the
			// current note.
			if (tv_bz.getText().toString().equals("添加备注")) {
				beizu_Dialog.setValue("");
			} else {
				beizu_Dialog.setValue(tv_bz.getText().toString());
			}
			beizu_Dialog.show();
		}
	}

	/**
	 * Acts as a radio group by hand: the clicked row checks its own button and clears the other
	 * three, and a row already checked changes nothing.
	 */
	private void init_checked(View v) {
		if (v == rel_jb) {
			if (!rad_jb.isChecked()) {
				rad_jb.setChecked(true);
				rad_wx.setChecked(false);
				rad_zfb.setChecked(false);
				rad_yl.setChecked(false);
			}
		}
		if (v == rel_wx) {
			if (!rad_wx.isChecked()) {
				rad_wx.setChecked(true);
				rad_jb.setChecked(false);
				rad_zfb.setChecked(false);
				rad_yl.setChecked(false);
			}
		}
		if (v == rel_zfb) {
			if (!rad_zfb.isChecked()) {
				rad_zfb.setChecked(true);
				rad_wx.setChecked(false);
				rad_jb.setChecked(false);
				rad_yl.setChecked(false);
			}
		}
		if (v == rel_yl) {

			if (!rad_yl.isChecked()) {
				rad_yl.setChecked(true);
				rad_wx.setChecked(false);
				rad_zfb.setChecked(false);
				rad_jb.setChecked(false);
			}
		}
	}

	private void initDjqCount() // 获取代金券数量
	{
		initDjqAt = new InitDjqAt(myActivity, submitDataAt, "正在获取数据...");
		Message_1209 message_1209 = new Message_1209();
		message_1209.UserId = AAComShare.getUserId(myActivity);
		message_1209.SJ_ID = getIntent().getStringExtra("SJ_ID");
		message_1209.ZJE = zj_amount;
		initDjqAt.execute(AACom.getStrMsgRequest(myActivity, message_1209));
	}

	/**
	 * Reads Message_1210 only when isError is false; a KSYCount of "0" gives a gray label, and any
	 * other value such as "3" gives red "3张可用".
	 */
	class InitDjqAt extends MyAsyncTask {

		public InitDjqAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				Message_1210 msg = AACom.getGson().fromJson(result.MsgContent, Message_1210.class);
				if (msg.KSYCount.equals("0")) {
					tv_djq_zt.setTextColor(myActivity.getResources().getColor(R.color.gray4));
					tv_djq_zt.setText("没有可用的代金券");
				} else {
					tv_djq_zt.setTextColor(myActivity.getResources().getColor(R.color.red));
					tv_djq_zt.setText(msg.KSYCount + "张可用");
				}
			}
		}
	}

	class SubmitDataAt extends MyAsyncTask {

		public SubmitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {

				// RESULT_OK is set before either branch, so the caller sees success whichever
				// screen opens next.
				setResult(Activity.RESULT_OK);

				// Third-party payment of a non-zero amount opens Mine_Zf with the order number;
				// balance payment, or a voucher covering everything (for example "20" minus "20"
				// gives 0.0), goes straight to Mine_Zfcg.
				if (message_2301.ZFFS != 1 && Double.valueOf(sjje) != 0) {
					Message_2302 msg = AACom.getGson().fromJson(result.MsgContent, Message_2302.class);
					Intent intent = new Intent(myActivity, Mine_Zf.class);
					intent.putExtra("dd_id", msg.OrderNumber);
					intent.putExtra("message_2301", AACom.getGson().toJson(message_2301));
					intent.putExtra("ZFFS", String.valueOf(message_2301.ZFFS));
					intent.putExtra("ZJE", String.valueOf(message_2301.ZJE));
					intent.putExtra("choicedProduct", AACom.getGson().toJson(choicedProduct));
					intent.putExtra("mc", getIntent().getStringExtra("mc"));
					startActivity(intent);
					myActivity.finish();
				} else {
					// finish only schedules the close, so the startActivity call after it still
					// runs.
					myActivity.finish();
					startActivity(new Intent(myActivity, Mine_Zfcg.class));
				}
			}
		}
	}

}
