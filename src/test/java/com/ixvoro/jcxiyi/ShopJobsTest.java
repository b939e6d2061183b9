/*
 * Checks the shop screen and the check-out chain it starts: item counts and totals, reviews, shop
 * info, favourites, the confirmation screen with its address, time, remark, voucher and payment
 * choices, and the payment screens. Screens are built one at a time: started() and forResult()
 * take the intent an activity recorded, assert its class and set the next screen up, and
 * giveBack() hands a finished screen's result to the one that asked. Server state is prepared with
 * call() and operator() (addresses, top-ups, vouchers) and read back afterwards, so the tests
 * check both what is shown and what was stored. The tall screen qualifier lets many list rows lay
 * out as children, which row() relies on.
 */
package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.allthelucky.common.view.ImageIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1023;
import com.ixvoro.jcxiyi.message.Message_1205;
import com.ixvoro.jcxiyi.message.Message_1206;
import com.ixvoro.jcxiyi.message.Message_1301;
import com.ixvoro.jcxiyi.message.Message_1302;
import com.ixvoro.jcxiyi.message.Message_1707;
import com.ixvoro.jcxiyi.message.Message_1708;
import com.ixvoro.jcxiyi.message.Message_1211;
import com.ixvoro.jcxiyi.message.Message_2007;
import com.ixvoro.jcxiyi.message.Message_2008;
import com.ixvoro.jcxiyi.message.Message_2307;
import com.ixvoro.jcxiyi.message.Message_2308;
import com.ixvoro.jcxiyi.message.Message_2309;
import com.ixvoro.jcxiyi.message.Message_2310;
import com.ixvoro.jcxiyi.message.Message_3003;
import com.ixvoro.jcxiyi.message.Message_3004;
import com.ixvoro.jcxiyi.message.djqmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shop screen, check-out and payment. Voucher codes used: 100000000101, 200000000001.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ShopJobsTest extends JobTestBase {

	/**
	 * The name extra is "店" plus the id, which the payment screen shows later; the wait makes sure
	 * the products have loaded before rows are used.
	 */
	Choice_Product openShop(String id) {
		Intent i = new Intent(app, Choice_Product.class).putExtra("id", id).putExtra("mc", "店" + id).putExtra("SJ_ID", id);
		Choice_Product a = Robolectric.buildActivity(Choice_Product.class, i).setup().get();
		ListView lv = a.findViewById(R.id.lv_product);
		waitFor(() -> lv.getChildCount() > 0);
		return a;
	}

	/**
	 * getChildAt counts laid-out children, so pos is a place on screen; it matches the adapter
	 * position only while the list is at its top.
	 */
	static View row(ListView lv, int pos) {
		waitFor(() -> lv.getChildCount() > pos);
		return lv.getChildAt(pos);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(View v, int id, int times) {
		for (int i = 0; i < times; i++) {
			v.findViewById(id).performClick();
		}
	}

	/**
	 * Waits because a start can follow a server reply; the intent is popped, so a second call
	 * needs a second start.
	 */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/**
	 * Unlike the lookup in the orders tests it waits until an alert with tv_alert is showing, then
	 * returns its text.
	 */
	static String alert() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString();
	}

	/**
	 * The tests show the address with MRDZ "1" first on the confirmation screen; every address
	 * gets the same phone number.
	 */
	void address(Message_1002 u, String name, String mrdz) throws Exception {
		Message_1023 m = new Message_1023();
		m.UserId = u.id;
		m.xm = name;
		m.xb = "男";
		m.SJH = "13900000000";
		m.dz_wzms = name + "家";
		m.dz_xxdz = "1号";
		m.MRDZ = mrdz;
		call(m, Object.class);
	}

	/**
	 * Creates a top-up order, then confirms it through the operator endpoint with its number; 20
	 * credited shows as a balance of 20.0.
	 */
	void credit(Message_1002 u, double je) throws Exception {
		Message_3003 m = new Message_3003();
		m.UserId = u.id;
		m.CZJE = je;
		operator("/operator/credit", "czdh=" + call(m, Message_3004.class).CZDH);
	}

	Message_2310 order(Message_1002 u, String number) throws Exception {
		Message_2309 m = new Message_2309();
		m.UserId = u.id;
		m.OrderNumber = number;
		return call(m, Message_2310.class);
	}

	Message_2308 orders(Message_1002 u) throws Exception {
		Message_2307 m = new Message_2307();
		m.UserId = u.id;
		m.PageCount = "1";
		return call(m, Message_2308.class);
	}

	/** Taps btn_js and opens the confirmation screen it starts. */
	static Choice_Dd checkOut(Choice_Product a) {
		a.findViewById(R.id.btn_js).performClick();
		Choice_Dd d = started(a, Choice_Dd.class);
		assertTrue(a.isFinishing());
		return d;
	}

	/** Runs the screen just started for a result; giveBack hands its result back as the platform does. */
	static <T extends Activity> T forResult(Activity from, Class<T> type) {
		// A start for a result is also recorded as a plain start, so the same intent is popped
		// from that queue as well; otherwise a later started() would find this screen again.
		IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), req.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, req.intent).setup().get();
	}

	/**
	 * from must have finished; its own intent is passed as the request intent so the result is
	 * matched to the request code that to used.
	 */
	static void giveBack(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void chooseAddress(Choice_Dd d, View rel, int pos) {
		rel.performClick();
		// The address list is opened for a result; tapping a row must finish it with that address.
		Mine_Shdz_List l = forResult(d, Mine_Shdz_List.class);
		ListView lv = l.findViewById(R.id.lv_list);
		lv.performItemClick(row(lv, pos), pos, pos);
		giveBack(l, d);
	}

	@Test
	public void itemsPlusMinusAndTotalsAcrossCategories() {
		Choice_Product a = openShop("1");
		ListView types = a.findViewById(R.id.lv_type), items = a.findViewById(R.id.lv_product);
		TextView footer = a.findViewById(R.id.tv_choiced_product);
		// Shop 1 has three categories with the first selected; the first item shows a
		// struck-through old price and the second none.
		assertEquals(3, types.getChildCount());
		assertTrue(row(types, 0).findViewById(R.id.btn_type).isSelected());
		View shirt = row(items, 0), tee = row(items, 1);
		TextView old = shirt.findViewById(R.id.tv_yj);
		assertEquals(" 原价￥15", old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("", text(tee, R.id.tv_yj));
		// Minus at 0 stays 0; three pluses and one minus leave 2 shirts, and one tee adds 10: 2 ×
		// 12 + 10 = 34.0 for 3 pieces.
		click(shirt, R.id.v_num_minus, 1);
		assertEquals("0", text(shirt, R.id.tv_num));
		click(shirt, R.id.v_num_plus, 3);
		click(tee, R.id.v_num_plus, 1);
		click(shirt, R.id.v_num_minus, 1);
		assertEquals("2", text(shirt, R.id.tv_num));
		assertEquals("已选 3 件/共计 34.0 元", footer.getText().toString());
		// Counts hold across categories: one item at 25 from category 1 gives 59.0, and going back
		// shows the earlier counts kept.
		types.performItemClick(row(types, 1), 1, 1);
		waitFor(() -> text(items.getChildAt(0), R.id.tv_name).equals("运动鞋"));
		assertTrue(types.getChildAt(1).findViewById(R.id.btn_type).isSelected());
		assertFalse(types.getChildAt(0).findViewById(R.id.btn_type).isSelected());
		click(items.getChildAt(0), R.id.v_num_plus, 1);
		assertEquals("已选 4 件/共计 59.0 元", footer.getText().toString());
		types.performItemClick(types.getChildAt(0), 0, 0);
		waitFor(() -> text(items.getChildAt(0), R.id.tv_name).equals("衬衫"));
		assertEquals("2", text(items.getChildAt(0), R.id.tv_num));
		assertEquals("1", text(items.getChildAt(1), R.id.tv_num));
		assertEquals("已选 4 件/共计 59.0 元", footer.getText().toString());
	}

	@Test
	public void reviewsSummaryKindsAndLoadMore() {
		Choice_Product a = openShop("1");
		a.findViewById(R.id.btn_pj).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.in_pj).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.in_xy).getVisibility());
		Button[] kinds = {a.findViewById(R.id.btn_hp), a.findViewById(R.id.btn_zp), a.findViewById(R.id.btn_cp)};
		// Counts are parsed from the digits of each kind button's label once the summary has
		// loaded.
		waitFor(() -> kinds[0].getText().toString().startsWith("好评("));
		assertTrue(text(a.findViewById(R.id.in_pj), R.id.tv_zpf).matches("\\d\\.\\d"));
		int[] n = new int[3];
		for (int k = 0; k < 3; k++) {
			n[k] = Integer.parseInt(kinds[k].getText().toString().replaceAll("\\D", ""));
		}
		ListView lv = a.findViewById(R.id.lv_pj);
		// The first page shows 10 reviews plus one load-more footer; after loading, the footer
		// goes and every review of all three kinds is listed.
		waitFor(() -> lv.getFooterViewsCount() == 1);
		assertEquals(10, lv.getCount() - 1);
		lv.findViewById(R.id.btn_load_more).performClick();
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(n[0] + n[1] + n[2], lv.getCount());
		String[] names = {"好评", "中评", "差评"};
		// Each kind button filters the list to that kind, at most 10 rows on the first page, and
		// marks itself selected.
		for (int k = 0; k < 3; k++) {
			kinds[k].performClick();
			int want = Math.min(n[k], 10);
			waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == want && lv.getChildCount() >= want);
			assertTrue(kinds[k].isSelected());
			for (int i = 0; i < want; i++) {
				assertEquals(names[k], text(lv.getChildAt(i), R.id.tv_pjlx));
			}
		}
	}

	@Test
	public void shopInfoAndPhotos() throws Exception {
		Message_2007 q = new Message_2007();
		q.id = "1";
		// The shop is read from the server first, so the screen's texts and photo count can be
		// compared with it.
		Message_2008 s = call(q, Message_2008.class);
		Choice_Product a = openShop("1");
		a.findViewById(R.id.btn_sj).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.in_sj).getVisibility());
		ImageIndicatorView photos = a.findViewById(R.id.indicate_view);
		waitFor(() -> photos.getTotalCount() == s.list.size());
		assertTrue(s.list.size() > 0);
		assertEquals("  营业时间  " + s.YYSJQ + "-" + s.YYSJZ, text(a.findViewById(R.id.in_sj), R.id.btn_yysj));
		assertEquals("  " + s.DZMS, text(a.findViewById(R.id.in_sj), R.id.btn_dizhi));
		assertEquals("  商家配送  " + s.SJSJQ + "-" + s.SJSJZ, text(a.findViewById(R.id.in_sj), R.id.btn_sjps));
		assertEquals(s.SJJS, shadowOf((WebView) a.findViewById(R.id.btn_sjjs)).getLastLoadData().data);
		// The first photo must be cached, non-empty, under the last segment of its URL in the
		// files path.
		String[] parts = s.list.get(0).tpdz.split("/");
		assertTrue(new File(AACommon.getUseFilesPath(), parts[parts.length - 1]).length() > 0);
		assertTrue(((ImageView) photos.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void favouriteHeartShowsAndTogglesStoredState() throws Exception {
		Message_1002 u = newLoggedInUser();
		// Asks the server whether the user has favoured shop 2: SFSC "1" after adding, "0" after
		// removing.
		Message_1707 q = new Message_1707();
		q.UserId = u.id;
		q.id = "2";
		Choice_Product a = openShop("2");
		ImageView heart = a.findViewById(R.id.iv_collect);
		heart.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collect2, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals("1", call(q, Message_1708.class).SFSC);
		// A second shop screen must show the stored state before its heart is tapped, which then
		// removes the favourite.
		Choice_Product b = openShop("2");
		ImageView heart2 = b.findViewById(R.id.iv_collect);
		waitFor(() -> shadowOf(heart2.getDrawable()).getCreatedFromResId() == R.drawable.collect2);
		heart2.performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collect1, shadowOf(heart2.getDrawable()).getCreatedFromResId());
		assertEquals("0", call(q, Message_1708.class).SFSC);
	}

	@Test
	public void checkOutNeedsLoginAndPiecesThenOpensConfirmation() throws Exception {
		Choice_Product a = openShop("1");
		a.findViewById(R.id.btn_js).performClick();
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Message_1002 u = newLoggedInUser();
		address(u, "张三", "0");
		address(u, "李四", "1");
		credit(u, 20);
		// Logged in with two addresses and 20 credited but no items, check-out only shows a toast
		// and starts nothing.
		a.findViewById(R.id.btn_js).performClick();
		assertEquals("请至少添加一件衣物", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		ListView items = a.findViewById(R.id.lv_product);
		// Two of the row 2 item at 15 make 30.0, passed on as myresult.
		click(row(items, 2), R.id.v_num_plus, 2);
		Choice_Dd d = checkOut(a);
		assertEquals("30.0", d.getIntent().getStringExtra("myresult"));
		assertTrue(text(d.findViewById(R.id.lv_list), R.id.tv_jbzf).contains("余额20.0个"));
		assertTrue(text(d.findViewById(R.id.lv_list), R.id.tv_user_info).startsWith("李四"));
		assertEquals("总计 30.0 元", text(d, R.id.tv_zj));
		View line = row(d.findViewById(R.id.lv_list), 1);
		assertEquals("西裤", text(line, R.id.tv_name));
		assertEquals("×2", text(line, R.id.tv_count));
	}

	@Test
	public void orderConfirmationChoicesAndSubmit() throws Exception {
		Message_1002 u = newLoggedInUser();
		address(u, "张三", "1");
		address(u, "李四", "0");
		// Both vouchers are added to the user first, so the confirmation finds 2 usable.
		for (String code : new String[] {"100000000101", "200000000001"}) {
			Message_1211 m = new Message_1211();
			m.UserId = u.id;
			m.DJQHM = code;
			call(m, Object.class);
		}
		Choice_Product a = openShop("1");
		ListView items = a.findViewById(R.id.lv_product);
		// Two shirts at 12 and two of the row 2 item at 15: 24 + 30 = 54.0.
		click(row(items, 0), R.id.v_num_plus, 2);
		click(row(items, 2), R.id.v_num_plus, 2);
		Choice_Dd d = checkOut(a);
		View head = d.findViewById(R.id.lv_list);
		assertEquals("总计 54.0 元", text(d, R.id.tv_zj));
		assertEquals("衬衫", text(row(d.findViewById(R.id.lv_list), 1), R.id.tv_name));
		waitFor(() -> text(head, R.id.tv_djq_zt).equals("2张可用"));

		// Position 1 is the address not marked default, which replaces the default on the
		// confirmation screen.
		chooseAddress(d, d.findViewById(R.id.rel_shdz_now), 1);
		assertTrue(text(head, R.id.tv_user_info).startsWith("李四"));

		d.findViewById(R.id.rel_qj).performClick();
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) time.findViewById(R.id.datepicker)).updateDate(2031, 2, 5);
		((TimePicker) time.findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) time.findViewById(R.id.timepicker)).setMinute(30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(head, R.id.tv_qjsj).equals("2031年03月05日 09:30"));

		d.findViewById(R.id.rel_bz).performClick();
		android.app.Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.et_bz)).setText("轻柔洗");
		remark.findViewById(R.id.btn_ok).performClick();
		assertEquals("轻柔洗", text(head, R.id.tv_bz));

		d.findViewById(R.id.rel_djq).performClick();
		Mine_Djq q = forResult(d, Mine_Djq.class);
		// The voucher screen gets the shop id and the total, so it can tell which vouchers apply.
		assertEquals("1", q.getIntent().getStringExtra("SJ_ID"));
		assertEquals("54.0", q.getIntent().getStringExtra("ZJE"));
		ListView vl = ((PullToRefreshListView) q.findViewById(R.id.main_list)).getRefreshableView();
		waitFor(() -> vl.getCount() > 2);
		// The scan starts past the list's first child and stops at the voucher worth 15.
		int pos = 1;
		while (!text(vl.getChildAt(pos), R.id.tv_je).equals("15")) {
			pos++;
		}
		vl.performItemClick(vl.getChildAt(pos), pos, pos);
		// The voucher list asks for confirmation in a dialog before it finishes with the choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		giveBack(q, d);
		// 54 − 15 leaves 39.0 to pay, shown both in the header and in the total.
		assertEquals("15元", text(head, R.id.tv_djq_zt));
		assertEquals("￥39.0", text(head, R.id.tv_sf));
		assertEquals("总计 39.0 元", text(d, R.id.tv_zj));

		// Choosing WeChat stores ZFFS "3"; the order is created unpaid (ZT "1") and the payment
		// screen opens with its number.
		d.findViewById(R.id.rel_wx).performClick();
		assertTrue(((RadioButton) head.findViewById(R.id.rad_wx)).isChecked());
		assertFalse(((RadioButton) head.findViewById(R.id.rad_jb)).isChecked());
		d.findViewById(R.id.btn_qrxd).performClick();
		Mine_Zf z = started(d, Mine_Zf.class);
		Message_2310 o = order(u, z.getIntent().getStringExtra("dd_id"));
		assertEquals("1", o.ZT);
		assertEquals("3", o.ZFFS);
		assertEquals("39", o.ZJE);
		assertEquals("2031-03-05 09:30", o.QWSHSJ);
		assertEquals("轻柔洗", o.BZ);
		assertEquals("李四", o.SHDZ_XM);
		assertEquals(2, o.list.size());
		assertEquals("衬衫", o.list.get(0).BT);
		assertEquals("2", o.list.get(0).SL);
		assertEquals("12", o.list.get(0).DJ);
		// The first entry that Message_1205 returns is 200000000001, the voucher worth 15 that was
		// chosen.
		Message_1205 used = new Message_1205();
		used.UserId = u.id;
		used.PageCount = "1";
		assertEquals("200000000001", call(used, Message_1206.class).list.get(0).DJJHM);
	}

	@Test
	public void confirmationNeedsAddressAndEnoughBalance() throws Exception {
		Message_1002 u = newLoggedInUser();
		Choice_Product a = openShop("1");
		click(row(a.findViewById(R.id.lv_product), 1), R.id.v_num_plus, 1);
		Choice_Dd d = checkOut(a);
		View head = d.findViewById(R.id.lv_list);
		// A new user has no vouchers and no address; rel_shdz stays visible until an address is
		// chosen.
		waitFor(() -> text(head, R.id.tv_djq_zt).equals("没有可用的代金券"));
		assertEquals(View.VISIBLE, head.findViewById(R.id.rel_shdz).getVisibility());
		d.findViewById(R.id.btn_qrxd).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		address(u, "王五", "1");
		chooseAddress(d, head.findViewById(R.id.rel_shdz), 0);
		assertEquals(View.GONE, head.findViewById(R.id.rel_shdz).getVisibility());
		// With no balance the default payment is refused before any order is created.
		d.findViewById(R.id.btn_qrxd).performClick();
		assertEquals("余额不足", alert());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, orders(u).list.size());

		// a voucher with cents, handed back as the voucher list does: 10.0 - 8.8 is 1.2 to pay
		d.findViewById(R.id.rel_djq).performClick();
		djqmodel v = new djqmodel();
		v.DJQHM = "100000000001";
		v.JE = "8.8";
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("djqmodel", AACom.getGson().toJson(v)));
		// 10.0 − 8.8 in double arithmetic is 1.1999999999999993, so both labels must be rounded to
		// read 1.2.
		assertEquals("￥1.2", text(head, R.id.tv_sf));
		assertEquals("总计 1.2 元", text(d, R.id.tv_zj));
	}

	@Test
	public void balancePaymentPaysAtOnce() throws Exception {
		Message_1002 u = newLoggedInUser();
		address(u, "赵六", "1");
		// With 50 credited, a 10.0 order paid from the balance leaves 40 and the order at ZT "2"
		// at once, with no payment screen.
		credit(u, 50);
		Choice_Product a = openShop("1");
		click(row(a.findViewById(R.id.lv_product), 1), R.id.v_num_plus, 1);
		Choice_Dd d = checkOut(a);
		d.findViewById(R.id.btn_qrxd).performClick();
		Mine_Zfcg z = started(d, Mine_Zfcg.class);
		assertTrue(d.isFinishing());
		assertEquals("2", orders(u).list.get(0).ZT);
		Message_1301 b = new Message_1301();
		b.UserId = u.id;
		assertEquals("40", call(b, Message_1302.class).jbs);
		// btn_fhsy leaves Main.isShowDd false; btn_qd on a new success screen must make the next
		// Main open on the orders tab.
		z.findViewById(R.id.btn_fhsy).performClick();
		assertTrue(z.isFinishing());
		assertFalse(Main.isShowDd);
		Mine_Zfcg z2 = Robolectric.buildActivity(Mine_Zfcg.class).setup().get();
		z2.findViewById(R.id.btn_qd).performClick();
		assertTrue(z2.isFinishing());
		assertOrdersTabShows();
	}

	void assertOrdersTabShows() {
		// The same last known position as on the orders tests, so Main can be set up.
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(30.27);
		l.setLongitude(120.15);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		// Main must open with the orders tab selected and leave isShowDd false.
		assertTrue(m.findViewById(R.id.btn_dd).isSelected());
		assertFalse(Main.isShowDd);
	}

	@Test
	public void otherPaymentGoesThroughWeChat() throws Exception {
		Message_1002 u = newLoggedInUser();
		address(u, "钱七", "1");
		Choice_Product a = openShop("1");
		click(row(a.findViewById(R.id.lv_product), 1), R.id.v_num_plus, 1);
		Choice_Dd d = checkOut(a);
		// The Alipay row is chosen, yet the payment screen still hands over to the WeChat entry
		// screen.
		d.findViewById(R.id.rel_zfb).performClick();
		d.findViewById(R.id.btn_qrxd).performClick();
		Mine_Zf z = started(d, Mine_Zf.class);
		String number = z.getIntent().getStringExtra("dd_id");
		assertEquals(number, text(z, R.id.tv_dd_id));
		assertEquals("￥10.0", text(z, R.id.tv_je));
		assertEquals("店1", text(z, R.id.tv_name));
		// The first attempt answers unpaid: the entry screen finishes with 支付失败, the order stays
		// at ZT "1" and Mine_Zf stays open for a retry.
		z.findViewById(R.id.btn_qrzf).performClick();
		WXPayEntryActivity w = started(z, WXPayEntryActivity.class);
		assertTrue(w.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order(u, number).ZT);
		assertFalse(z.isFinishing());
		// setAnswerPaid sets shared static state; the finally puts it back so other tests get
		// unpaid answers.
		WXAPIFactory.setAnswerPaid(true);
		try {
			z.findViewById(R.id.btn_qrzf).performClick();
			WXPayEntryActivity ok = started(z, WXPayEntryActivity.class);
			assertFalse(ok.isFinishing());
			assertTrue(z.isFinishing());
			assertEquals(View.VISIBLE, ok.findViewById(R.id.line_zfcg).getVisibility());
			assertTrue(text(ok, R.id.tv_msg).contains("订单提交并支付成功"));
			ok.findViewById(R.id.btn_qd).performClick();
			assertTrue(ok.isFinishing());
		} finally {
			WXAPIFactory.setAnswerPaid(false);
		}
		assertOrdersTabShows();
		// Once the operator moves the paid order on, a new payment screen for it refuses with
		// 该订单无需支付 and starts nothing.
		operator("/operator/advance", "order=" + number);
		Mine_Zf again = Robolectric.buildActivity(Mine_Zf.class, z.getIntent()).setup().get();
		again.findViewById(R.id.btn_qrzf).performClick();
		assertEquals("该订单无需支付", alert());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void appRegisterRegistersWithWeChatOnItsBroadcast() throws Exception {
		// the stand-in's registrations last for the JVM (Wx_Pay registers too): start from none
		Field f = WXAPIFactory.class.getDeclaredField("registered");
		// setAccessible lets reflection read the field whatever its declared access; it is read as
		// a static field.
		f.setAccessible(true);
		((Set<String>) f.get(null)).clear();
		// The wait passes only if receiving this broadcast leads to the registration.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		waitFor(() -> WXAPIFactory.isRegistered("YOUR_WX_APP_ID"));
	}
}
