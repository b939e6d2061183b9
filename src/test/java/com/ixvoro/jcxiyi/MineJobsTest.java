/*
 * Drives the account screens end to end against the local server that JobTestBase starts. Each
 * test logs in a fresh user, seeds server data through direct message calls (addresses, orders,
 * recharges, claimed vouchers) or the shop's operator posts, then starts screens with Robolectric,
 * taps views and uses waitFor until lists, toasts or dialogs show the server's answer. A screen
 * opened for a result is entered with follow and answered with back, so calls run in that order,
 * as the system would deliver them. Some tests blank the stored UserId to make a request fail,
 * then check that the screen recovers.
 */
package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import baidumapsdk.demo.LocationDemo;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.dialog.Tj_Djq_Dialog;
import com.ixvoro.jcxiyi.message.Message_1019;
import com.ixvoro.jcxiyi.message.Message_1020;
import com.ixvoro.jcxiyi.message.Message_1023;
import com.ixvoro.jcxiyi.message.Message_1024;
import com.ixvoro.jcxiyi.message.Message_1103;
import com.ixvoro.jcxiyi.message.Message_1104;
import com.ixvoro.jcxiyi.message.Message_1211;
import com.ixvoro.jcxiyi.message.Message_1212;
import com.ixvoro.jcxiyi.message.Message_1301;
import com.ixvoro.jcxiyi.message.Message_1302;
import com.ixvoro.jcxiyi.message.Message_2301;
import com.ixvoro.jcxiyi.message.Message_2302;
import com.ixvoro.jcxiyi.message.Message_3003;
import com.ixvoro.jcxiyi.message.Message_3004;
import com.ixvoro.jcxiyi.message.ddtcmodel;
import com.ixvoro.jcxiyi.message.tcmodel;
import com.ixvoro.jcxiyi.message.wdxxmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Mine-tab jobs: addresses, vouchers, balance and recharge, points, feedback, messages.
 * Voucher codes used: 100000000021-030, 100000000112-113, 100000000121-123, 200000000011, 900000000001-004,
 * 900000000008-010.
 */
public class MineJobsTest extends JobTestBase {

	/**
	 * setup() runs the activity through create, start and resume, so its first server request may
	 * already be running when this returns.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Returns the latest toast of the whole test, not only one raised by this click, so a click
	 * that shows no toast returns an older text.
	 */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Rows of a list, without its header and footer views. */
	static int rows(ListView lv) {
		// With no adapter the count is 0; a HeaderViewListAdapter's own count includes headers and
		// footers, so the wrapped adapter is asked instead.
		return lv.getAdapter() == null ? 0 : lv.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() : lv.getAdapter().getCount();
	}

	/** Row i drawn as the user sees it. */
	static View row(ListView lv, int i) {
		// Position i is shifted past the header views, and a null convertView makes the adapter
		// build a new view on each call, so callers fetch the row again after the data changes.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The started-for-result intent, handed to the screen it names. */
	static <T extends Activity> T follow(IntentForResult sent, Class<T> c) {
		// Checks the target class before starting it, so a tap that opens the wrong screen fails
		// here.
		assertEquals(c.getName(), sent.intent.getComponent().getClassName());
		return start(c, sent.intent);
	}

	/** Hands a finished screen's result back to its caller, as the system does. */
	static void back(Activity caller, IntentForResult sent, Activity done) {
		// Only a finished screen has a result to hand back; the result code and intent are read
		// from the done screen's shadow.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(sent.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * Sets the last known network location and the geocoder's answer, so the map screen's list of
	 * places has a first row with this address line.
	 */
	void located() {
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(30.27);
		loc.setLongitude(120.15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, "杭州市西湖区文三路90号");
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(a));
	}

	/** The list's load-more button if shown, else null. */
	static View more(ListView lv) {
		// Footer views follow the header and data rows, so only adapter positions from headers +
		// rows up to the adapter's count are searched.
		for (int i = lv.getHeaderViewsCount() + rows(lv); i < lv.getAdapter().getCount(); i++) {
			View b = lv.getAdapter().getView(i, null, lv).findViewById(R.id.btn_load_more);
			if (b != null && b.getVisibility() == View.VISIBLE) {
				return b;
			}
		}
		return null;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(PullToRefreshListView p) {
		// Every event carries the same time t. The finger goes down at y 10, moves in 20-pixel
		// steps to 800 (40 moves) and lifts there.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 800; y += 20) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** The text of the latest alert (MyAlertDialog) once one shows. */
	static String alert() {
		// Waits until the newest dialog is a MyAlertDialog that is showing, because the alert
		// appears only after the request thread answers.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString();
	}

	/** The order screen as the shop screen opens it: n shirts (item 101, 12 each) at shop 1. */
	Choice_Dd checkout(int n) {
		// One item, "101" at 12; the total passed is 12.0 × n, so checkout(3) gives 36.0.
		tcmodel t = new tcmodel();
		t.id = "101";
		t.JG = "12";
		return start(Choice_Dd.class, new Intent(app, Choice_Dd.class).putExtra("SJ_ID", "1").putExtra("jbs", "0")
				.putExtra("choicedproductlist", AACom.getGson().toJson(Collections.singletonList(t)))
				.putExtra("choicedcountlist", AACom.getGson().toJson(Collections.singletonList("" + n)))
				.putExtra("myresult", String.valueOf(12.0 * n)));
	}

	String address(String userId, String name) throws Exception {
		Message_1023 a = new Message_1023();
		a.UserId = userId;
		a.xm = name;
		a.xb = "先生";
		a.SJH = "13900000000";
		a.dz_wzms = "文三路90号";
		a.dz_xxdz = name + "家";
		// The reply is read only to check success; the id comes from the list query below.
		call(a, Message_1024.class);
		Message_1019 q = new Message_1019();
		q.UserId = userId;
		// Returns the first address in the list reply; for a user with no earlier address that is
		// the one just added.
		return call(q, Message_1020.class).list.get(0).id;
	}

	/** A WeChat-paid order of 5 shirts (60) at shop 1, less jeOff by the voucher code if given. */
	String order(String userId, String code, int jeOff) throws Exception {
		Message_2301 o = new Message_2301();
		o.UserId = userId;
		// Each order adds a new address for the user first.
		o.SHDZ_ID = address(userId, "王五");
		o.SJ_ID = "1";
		o.ZFFS = 2;
		o.DJQHM = code;
		// The total is 5 × 12 = 60 less the voucher's amount, e.g. jeOff 10 gives 50.
		o.ZJE = 60 - jeOff;
		ddtcmodel t = new ddtcmodel();
		t.tc_id = 101;
		t.sl = 5;
		t.dj = 12;
		o.tclist.add(t);
		return call(o, Message_2302.class).OrderNumber;
	}

	/** A recharge, credited by the shop's side; returns its number. */
	String recharge(String userId, double je) throws Exception {
		Message_3003 m = new Message_3003();
		m.UserId = userId;
		m.CZJE = je;
		String czdh = call(m, Message_3004.class).CZDH;
		// The payment step is skipped: the shop's credit post alone credits the recharge.
		operator("/operator/credit", "czdh=" + czdh);
		return czdh;
	}

	String claim(String userId, String code) throws Exception {
		Message_1211 m = new Message_1211();
		m.UserId = userId;
		m.DJQHM = code;
		call(m, Message_1212.class);
		return code;
	}

	@Test
	public void addressAddedWithMapPositionAndUpdatedFromMineTab() throws Exception {
		// The new user's phone number is later expected prefilled on the add form and shown in
		// each row.
		String phone = newLoggedInUser().sjh;
		located();
		Main main = start(Main.class, null);
		main.findViewById(R.id.btn_mine).performClick();
		main.findViewById(R.id.rel_shdz).performClick();
		Mine_Shdz_List list = start(Mine_Shdz_List.class, shadowOf(main).getNextStartedActivity());
		assertEquals(Mine_Shdz_List.Shdz_Type_Manage, text(list, R.id.tv_title));
		ListView lv = list.findViewById(R.id.lv_list);

		list.findViewById(R.id.tv_add).performClick();
		IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
		Mine_Shdz_Add add = follow(toAdd, Mine_Shdz_Add.class);
		assertEquals(phone, text(add, R.id.et_phone));
		// Each submit shows one validation message for the first empty field, so fields are filled
		// one at a time to reach each check in turn.
		assertEquals("姓名不能为空", click(add, R.id.tv_submit));
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_phone, "");
		assertEquals("手机不能为空", click(add, R.id.tv_submit));
		type(add, R.id.et_phone, phone);
		assertEquals("楼号-门牌号不能为空", click(add, R.id.tv_submit));
		type(add, R.id.et_addr_mp, "3幢501");
		assertEquals("请选择地图位置", click(add, R.id.tv_submit));

		add.findViewById(R.id.rel_map_choice).performClick();
		IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
		LocationDemo map = follow(toMap, LocationDemo.class);
		ListView pois = map.findViewById(R.id.lvPoiList);
		waitFor(() -> rows(pois) > 0);
		// Choosing the first place and handing the map screen back fills tv_map_loc from the
		// geocoder answer set by located().
		pois.performItemClick(row(pois, 0), 0, 0);
		back(add, toMap, map);
		assertEquals("杭州市西湖区文三路90号", text(add, R.id.tv_map_loc));
		add.findViewById(R.id.cb_mrdz).performClick();
		add.findViewById(R.id.tv_submit).performClick();
		waitFor(add::isFinishing);
		back(list, toAdd, add);
		// The list reloads from the server after the add result arrives, so the row count is
		// polled.
		waitFor(() -> rows(lv) == 1);
		assertEquals("杭州市西湖区文三路90号(3幢501)", text(row(lv, 0), R.id.tv_loc));

		row(lv, 0).findViewById(R.id.iv_update).performClick();
		IntentForResult toUpdate = shadowOf(list).getNextStartedActivityForResult();
		Mine_Shdz_Update update = follow(toUpdate, Mine_Shdz_Update.class);
		assertEquals("张三", text(update, R.id.et_name));
		assertTrue(((CheckBox) update.findViewById(R.id.cb_mrdz)).isChecked());
		type(update, R.id.et_addr_mp, "");
		assertEquals("楼号-门牌号不能为空", click(update, R.id.tv_submit));
		type(update, R.id.et_name, "李四");
		type(update, R.id.et_addr_mp, "5幢202");
		update.findViewById(R.id.rad_female).performClick();
		update.findViewById(R.id.tv_submit).performClick();
		waitFor(update::isFinishing);
		back(list, toUpdate, update);
		// The list reload runs on another thread; waiting on the new name avoids reading the old
		// row.
		waitFor(() -> text(row(lv, 0), R.id.tv_user_info).startsWith("李四"));
		assertEquals("李四\t\t女士\t\t" + phone, text(row(lv, 0), R.id.tv_user_info));
		assertEquals("杭州市西湖区文三路90号(5幢202)", text(row(lv, 0), R.id.tv_loc));
	}

	@Test
	public void addressChosenForAnOrder() throws Exception {
		String uid = newLoggedInUser().id;
		// Two addresses; the second listed row, name 钱七, is picked below.
		address(uid, "赵六");
		address(uid, "钱七");
		Choice_Dd dd = checkout(3);
		dd.rel_shdz.performClick();
		IntentForResult toList = shadowOf(dd).getNextStartedActivityForResult();
		Mine_Shdz_List list = follow(toList, Mine_Shdz_List.class);
		assertEquals(Mine_Shdz_List.Shdz_Type_Choice, text(list, R.id.tv_title));
		ListView lv = list.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 2);
		// Picking a row in choosing mode finishes the list with that address as the result.
		lv.performItemClick(row(lv, 1), 1, 1);
		back(dd, toList, list);
		assertEquals("钱七\t\t先生\t\t13900000000", dd.tv_user_info.getText().toString());
		assertEquals("文三路90号(钱七家)", dd.tv_loc.getText().toString());
	}

	@Test
	public void voucherTabsPageAndRefresh() throws Exception {
		String uid = newLoggedInUser().id;
		// Eight codes 23–30 and three codes 121–123: the eleven rows expected on the first tab
		// below.
		for (int i = 23; i <= 30; i++) {
			claim(uid, "1000000000" + i);
		}
		for (int i = 121; i <= 123; i++) {
			claim(uid, "100000000" + i);
		}
		// The claimed voucher is used at once on an order of 60 with 10 off; the second tab below
		// lists it as its one row.
		order(uid, claim(uid, "100000000112"), 10);
		for (int i = 1; i <= 3; i++) {
			claim(uid, "90000000000" + i);
		}
		Mine_Djq djq = start(Mine_Djq.class, null);
		PullToRefreshListView pull = djq.findViewById(R.id.main_list);
		ListView lv = pull.getRefreshableView();
		// The first page holds 10 of the 11 rows, so the load-more button shows.
		waitFor(() -> rows(lv) == 10);
		// a failed page, and below a failed refresh, leave the button and the pull ready again
		AAComShare.setStrToTemp(app, "UserId", "");
		TextView b = (TextView) more(lv);
		b.performClick();
		assertEquals("请先登录", alert());
		assertTrue(b.isEnabled());
		assertEquals("查看更多...", b.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// With the id restored, the same button loads the last row on retry.
		AAComShare.setStrToTemp(app, "UserId", uid);
		more(lv).performClick();
		waitFor(() -> rows(lv) == 11);
		assertNull(more(lv));
		assertEquals("通用代金券", text(row(lv, 0), R.id.tv_mc));

		djq.findViewById(R.id.btn_qjz).performClick();
		// After a tab switch the list is reloaded, so counts are polled again.
		waitFor(() -> rows(lv) == 1);
		assertEquals("满50减10", text(row(lv, 0), R.id.tv_mc));
		djq.findViewById(R.id.btn_psz).performClick();
		waitFor(() -> rows(lv) == 3);
		// drawn as a spent ticket, not as a usable one
		assertEquals("春节代金券", text(row(lv, 0), R.id.tv_mc));
		assertNull(row(lv, 0).findViewById(R.id.view_top));
		// Claimed after the third tab has loaded, so only the pull's reload brings the count from
		// 3 to 4.
		claim(uid, "900000000004");
		pull(pull);
		waitFor(() -> rows(lv) == 4);

		djq.findViewById(R.id.btn_qb).performClick();
		// Back on the first tab the paging starts again from 10 rows.
		waitFor(() -> rows(lv) == 10);
		more(lv).performClick();
		waitFor(() -> rows(lv) == 11);
		AAComShare.setStrToTemp(app, "UserId", "");
		pull(pull);
		assertEquals("请先登录", alert());
		// A failed refresh must end the pull's refreshing state.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void voucherAddedByCodeAndUsagePage() throws Exception {
		newLoggedInUser();
		Mine_Djq djq = start(Mine_Djq.class, null);
		ListView lv = ((PullToRefreshListView) djq.findViewById(R.id.main_list)).getRefreshableView();
		djq.findViewById(R.id.btn_zj).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// A twelve-digit length check runs on the phone before any request: the 11-digit code
		// keeps the dialog open.
		assertTrue(add instanceof Tj_Djq_Dialog);
		((EditText) add.findViewById(R.id.et_bz)).setText("10000000002");
		add.findViewById(R.id.btn_ok).performClick();
		assertEquals("代金券编码必须为12位数字", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		((EditText) add.findViewById(R.id.et_bz)).setText("100000000099");
		add.findViewById(R.id.btn_ok).performClick();
		// A well-formed but unknown code goes to the server and comes back as an alert; nothing is
		// added.
		assertEquals("代金券编码不存在", alert());
		assertEquals(0, rows(lv));

		djq.findViewById(R.id.btn_zj).performClick();
		add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_bz)).setText("100000000021");
		add.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// After the add the list reloads and shows the new voucher's amount of 5.
		assertEquals("5", text(row(lv, 0), R.id.tv_je));

		djq.findViewById(R.id.btn_suoming).performClick();
		OA_Web web = start(OA_Web.class, shadowOf(djq).getNextStartedActivity());
		assertEquals("使用说明", text(web, R.id.tv_mc));
		assertTrue(shadowOf(web.webview).getLastLoadedUrl().endsWith("/web/djqsm.aspx"));
	}

	@Test
	public void voucherChosenOrDeclinedForAnOrder() throws Exception {
		String uid = newLoggedInUser().id;
		claim(uid, "100000000113");
		claim(uid, "200000000011");
		for (int i = 8; i <= 10; i++) {
			// Pads i to two digits, giving codes ending 08, 09 and 10, all listed on the third
			// tab.
			claim(uid, String.format("9000000000%02d", i));
		}
		Choice_Dd dd = checkout(3);
		for (String choice : new String[] {"使用", "不使用"}) {
			dd.rel_djq.performClick();
			IntentForResult toDjq = shadowOf(dd).getNextStartedActivityForResult();
			Mine_Djq djq = follow(toDjq, Mine_Djq.class);
			ListView lv = ((PullToRefreshListView) djq.findViewById(R.id.main_list)).getRefreshableView();
			// Only the two codes 100000000113 and 200000000011 appear on the first tab in choosing
			// mode.
			waitFor(() -> rows(lv) == 2);
			// The position passed includes the list's one header, so row 1 is position 2; this
			// voucher's condition is not met by a total of 36.
			lv.performItemClick(row(lv, 1), 2, 2);
			assertEquals("未满足使用此代金券条件", ShadowToast.getTextOfLatestToast());
			assertFalse(djq.isFinishing());
			lv.performItemClick(row(lv, 0), 1, 1);
			assertEquals("是否使用此代金券", alert());
			// The first pass accepts the voucher, the second declines it.
			ShadowDialog.getLatestDialog().findViewById(choice.equals("使用") ? R.id.btn_ok : R.id.btn_midle).performClick();
			back(dd, toDjq, djq);
			if (choice.equals("使用")) {
				// With 15 off, the total of 36.0 from checkout(3) becomes 21.0.
				assertEquals("￥15", dd.tv_yh.getText().toString());
				assertEquals("总计 21.0 元", dd.tv_zj.getText().toString());
			}
		}
		// Declining on the second pass clears the voucher, so the discount row hides and the total
		// is 36.0 again.
		assertEquals(View.GONE, dd.rel_yh.getVisibility());
		assertEquals("总计 36.0 元", dd.tv_zj.getText().toString());

		// expired rows are not for choosing: taps on them do nothing
		dd.rel_djq.performClick();
		Mine_Djq djq = follow(shadowOf(dd).getNextStartedActivityForResult(), Mine_Djq.class);
		ListView lv = ((PullToRefreshListView) djq.findViewById(R.id.main_list)).getRefreshableView();
		waitFor(() -> rows(lv) == 2);
		djq.findViewById(R.id.btn_psz).performClick();
		waitFor(() -> rows(lv) == 3);
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(row(lv, i), i + 1, i + 1);
		}
		// No toast and no finish shows the taps on the expired rows were ignored.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(djq.isFinishing());
	}

	@Test
	public void balanceLogShowsChangesAndOpensRecharge() throws Exception {
		String uid = newLoggedInUser().id;
		// Twelve recharges: 100, ten of 1, then 20, giving twelve log rows.
		recharge(uid, 100);
		for (int i = 0; i < 10; i++) {
			recharge(uid, 1);
		}
		String last = recharge(uid, 20);
		Mine_Gmjb log = start(Mine_Gmjb.class, null);
		ListView lv = log.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 10);
		assertEquals("单号:" + last, text(row(lv, 0), R.id.tv_dd_id));
		assertEquals("余额充值￥20", text(row(lv, 0), R.id.tv_type));
		// The 100 recharge credits 110, as the balance check in the recharge test also shows; ten
		// of 1 bring 120 and the last 20 brings 140.
		assertEquals("剩余 ￥140", text(row(lv, 0), R.id.tv_jb_count));
		more(lv).performClick();
		waitFor(() -> rows(lv) == 12);
		assertNull(more(lv));
		// Row 11 is the oldest entry, the first recharge, with 110.
		assertEquals("剩余 ￥110", text(row(lv, 11), R.id.tv_jb_count));
		log.findViewById(R.id.tv_cz).performClick();
		assertEquals(Mine_Cz.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
		// Opening the recharge screen also closes the log.
		assertTrue(log.isFinishing());
	}

	@Test
	public void rechargePaidThroughWeChatThenCredited() throws Exception {
		String uid = newLoggedInUser().id;
		Mine_Cz cz = start(Mine_Cz.class, null);
		// The promotion text comes from the server, so the test waits for it before tapping.
		waitFor(() -> text(cz, R.id.tv_hd).equals("单笔充值满100元，赠送充值金额的10%"));
		assertEquals("金额不能为空", click(cz, R.id.btn_cz));
		type(cz, R.id.et_je, ".");
		assertEquals("金额格式不正确", click(cz, R.id.btn_cz));
		assertFalse(cz.isFinishing());
		type(cz, R.id.et_je, "100");
		cz.findViewById(R.id.btn_cz).performClick();
		// A valid amount creates the recharge and the screen closes, handing on to the payment
		// screen.
		waitFor(cz::isFinishing);
		Mine_Zf zf = start(Mine_Zf.class, shadowOf(cz).getNextStartedActivity());
		assertEquals("余额充值", text(zf, R.id.tv_name));
		assertEquals("￥100", text(zf, R.id.tv_je));
		String czdh = text(zf, R.id.tv_dd_id);
		try {
			for (boolean paid : new boolean[] {false, true}) {
				// The payment SDK's answer is set per pass: first unpaid, then paid.
				WXAPIFactory.setAnswerPaid(paid);
				zf.findViewById(R.id.btn_qrzf).performClick();
				// The payment screen is started only after the request thread answers.
				waitFor(() -> shadowOf(zf).peekNextStartedActivity() != null);
				WXPayEntryActivity wx = start(WXPayEntryActivity.class, shadowOf(zf).getNextStartedActivity());
				// Unpaid: the result screen closes at once and the payment screen stays with a
				// toast. Paid: the payment screen closes and the result screen shows the success
				// panel.
				assertEquals(!paid, wx.isFinishing());
				assertEquals(paid, zf.isFinishing());
				if (paid) {
					assertEquals("恭喜您！充值成功，感谢您的支持！", text(wx, R.id.tv_msg));
					assertEquals(View.VISIBLE, wx.findViewById(R.id.line_zfcg).getVisibility());
				} else {
					assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
				}
			}
		} finally {
			// Resets the answer even when an assertion fails, so later tests start unpaid.
			WXAPIFactory.setAnswerPaid(false);
		}
		Message_1301 q = new Message_1301();
		q.UserId = uid;
		// A paid answer on the phone credits nothing; the balance changes only after the shop's
		// credit post below, from 0 to 110.
		assertEquals("0", call(q, Message_1302.class).jbs);
		operator("/operator/credit", "czdh=" + czdh);
		assertEquals("110", call(q, Message_1302.class).jbs);
	}

	@Test
	public void pointsLogShowsPointsOfFinishedOrders() throws Exception {
		String uid = newLoggedInUser().id;
		String number = null;
		for (int i = 0; i < 12; i++) {
			number = order(uid, null, 0);
			// Six advances per order, moving it through states 2 to 7.
			for (int zt = 2; zt <= 7; zt++) {
				operator("/operator/advance", "order=" + number);
			}
		}
		Mine_Jfjl log = start(Mine_Jfjl.class, null);
		ListView lv = log.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 10);
		assertEquals("单号:" + number, text(row(lv, 0), R.id.tv_dd_id));
		assertEquals("订单完成￥60", text(row(lv, 0), R.id.tv_type));
		// Twelve finished orders of 60 each add up to 720 on the newest row.
		assertEquals("剩余 ￥720", text(row(lv, 0), R.id.tv_jb_count));
		more(lv).performClick();
		waitFor(() -> rows(lv) == 12);
		assertNull(more(lv));
		// The oldest row shows the first order's 60 alone; loading the last page also shows the
		// all-loaded toast.
		assertEquals("剩余 ￥60", text(row(lv, 11), R.id.tv_jb_count));
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsKindAndTextThenReachesServer() throws Exception {
		newLoggedInUser();
		Mine_Tsjy fb = start(Mine_Tsjy.class, null);
		assertEquals("反馈类型不能为空", click(fb, R.id.btn_submit));
		type(fb, R.id.et_type, "建议");
		assertEquals("反馈内容不能为空", click(fb, R.id.btn_submit));
		type(fb, R.id.et_nr, "取件很准时");
		fb.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈成功", alert());
		// The screen stays open until the alert is confirmed.
		assertFalse(fb.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(fb.isFinishing());
	}

	@Test
	public void messagesTabsPageAndDetailMarksRead() throws Exception {
		String uid = newLoggedInUser().id;
		Mine_Msg box = start(Mine_Msg.class, null);
		ListView lv = box.findViewById(R.id.lv_list);
		// A new user has one entry on the first tab, too few for a load-more button.
		waitFor(() -> rows(lv) == 1);
		assertEquals("系统消息", text(row(lv, 0), R.id.tv_lx));
		assertNull(more(lv));
		box.findViewById(R.id.btn_syxx).performClick();
		// The second tab holds 11 entries across two pages.
		waitFor(() -> rows(lv) == 10);
		more(lv).performClick();
		waitFor(() -> rows(lv) == 11);
		assertNull(more(lv));

		wdxxmodel first = (wdxxmodel) lv.getAdapter().getItem(0);
		assertEquals("未读", first.sfyd);
		lv.performItemClick(row(lv, 0), 0, 0);
		IntentForResult toDetail = shadowOf(box).getNextStartedActivityForResult();
		Mine_Msg_Detail detail = follow(toDetail, Mine_Msg_Detail.class);
		assertEquals(first.fsnr, text(detail, R.id.tv_fsnr));
		// The detail screen sets RESULT_OK once its mark-read request returns, so the server check
		// below is made after that.
		waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
		Message_1103 q = new Message_1103();
		q.UserId = uid;
		q.PageCount = "1";
		assertEquals("已读", call(q, Message_1104.class).list.get(0).sfyd);
		detail.goback(null);
		back(box, toDetail, detail);
		// On return the list reloads from page one, so it shows 10 rows with the entry now read.
		waitFor(() -> rows(lv) == 10);
		assertEquals("已读", ((wdxxmodel) lv.getAdapter().getItem(0)).sfyd);

		// a failed page leaves the button ready for another try
		for (int i = 0; i < 10; i++) {
			// Ten recharges give this user enough entries on the btn_wdxx tab for a full page and
			// a load-more button.
			recharge(uid, 1);
		}
		box.findViewById(R.id.btn_wdxx).performClick();
		waitFor(() -> rows(lv) == 10);
		// A blank UserId makes the next page request fail with the login alert.
		AAComShare.setStrToTemp(app, "UserId", "");
		TextView b = (TextView) more(lv);
		b.performClick();
		assertEquals("请先登录", alert());
		assertTrue(b.isEnabled());
		assertEquals("查看更多...", b.getText().toString());
	}
}
