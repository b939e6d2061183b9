/*
 * Drives the orders tab and the screens it opens under Robolectric, checking what each order
 * status allows on screen and on the server. Each test gets a fresh user from newLoggedInUser and
 * creates its orders with place(), which adds an address on first use and then moves each order on
 * with advance() through the operator endpoint. Only then is Main built with openOrders(), so the
 * list loads orders that already exist. Rows are read through row(), which asks the adapter for a
 * new view past the header views. tap() and tapRow() first empty the queue of screens started for
 * a result, so the one returned is the one just opened; openDetail() keeps the detail screen's
 * header and footer in fields for the assertions that follow.
 */
package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvoro.jcxiyi.message.*;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.webservice.MessageHelper;

/** Order jobs: the orders tab, its row actions, order detail, status history with photos, review. */
public class OrderJobsTest extends JobTestBase {
	/**
	 * Must be set before place(), detail() or any direct call, since they all send its id.
	 */
	Message_1002 user;
	/**
	 * Filled by the first place() call; JUnit runs each test on a new instance, so each test's
	 * first order adds one address for its own user.
	 */
	String addressId;
	Main main;
	ListView lv;
	/**
	 * Replaced by every openDetail() call, so after opening another order they describe that
	 * order.
	 */
	View header, footer;

	/** Places an order for the logged-in user as Choice_Dd.submit fills 2301: 2 x item 1 + 1 x item 2 (34). */
	String place(String shop, int zffs, String bz, int advances) throws Exception {
		// Only the first call adds the address, marked default with MRDZ "1", then reads the
		// user's address list back and keeps the id of its first entry.
		if (addressId == null) {
			Message_1023 a = new Message_1023();
			a.UserId = user.id;
			a.xm = "张三";
			a.xb = "先生";
			a.SJH = user.sjh;
			a.dz_wzms = "文三路1号";
			a.dz_xxdz = "3栋201";
			a.MRDZ = "1";
			call(a, Object.class);
			Message_1019 q = new Message_1019();
			q.UserId = user.id;
			addressId = call(q, Message_1020.class).list.get(0).id;
		}
		Message_2301 m = new Message_2301();
		m.UserId = user.id;
		m.SJ_ID = shop;
		m.SHDZ_ID = addressId;
		m.QWSHSJ = "2030-01-02 10:00";
		m.ZFFS = zffs;
		m.BZ = bz;
		m.DJQHM = "";
		m.SFSYDJQ = "否";
		// ZSL and ZJE must match the lines built below: 2 pieces at 12 plus 1 piece at 10 is 3
		// pieces and 34.
		m.ZSL = 3;
		m.ZJE = m.DSFZFJE = 34;
		// For shop "4", i=1 gives item 401 with 2 pieces at 12 and i=2 gives item 402 with 1 piece
		// at 10, so item ids are shop*100 + n.
		for (int i = 1; i <= 2; i++) {
			ddtcmodel t = new ddtcmodel();
			t.tc_id = Integer.parseInt(shop) * 100 + i;
			t.sl = 3 - i;
			t.dj = 14 - 2 * i;
			m.tclist.add(t);
		}
		// Each advance moves the new order one status on; the tests read 1 as paid, 2 as taken, 5
		// as delivered and 6 as finished and reviewable.
		String no = call(m, Message_2302.class).OrderNumber;
		advance(no, advances, false);
		return no;
	}

	/**
	 * One operator call per step; photo=1 attaches photos to that step, which the status history
	 * later shows as a count.
	 */
	static void advance(String no, int times, boolean photo) throws Exception {
		for (int i = 0; i < times; i++)
			operator("/operator/advance", "order=" + no + (photo ? "&photo=1" : ""));
	}

	/**
	 * Reads the stored order from the server, so tests can compare its status (ZT) and times with
	 * what the screens show.
	 */
	Message_2310 detail(String no) throws Exception {
		Message_2309 q = new Message_2309();
		q.UserId = user.id;
		q.OrderNumber = no;
		return call(q, Message_2310.class);
	}

	/** The main screen (with a position for the home tab) switched to the orders tab. */
	void openOrders() {
		// A last known network position and a geocoder answer are set before Main is built, so its
		// home tab has a position; btn_dd then switches to the orders tab.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(30.27);
		l.setLongitude(120.15);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, "文三路1号");
		shadowOf(com.baidu.location.LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
		main = Robolectric.buildActivity(Main.class).setup().get();
		// lv is the inner ListView of the pull-to-refresh wrapper; it carries the header and
		// footer views that the helpers below count.
		lv = ((PullToRefreshListView) main.findViewById(R.id.lv_list_dd)).getRefreshableView();
		main.findViewById(R.id.btn_dd).performClick();
	}

	/**
	 * Counts orders only, because the wrapped adapter leaves out the header and footer views.
	 */
	int rows() {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Counts footers past the first: with 10 of 11 orders loaded it is true, and once all 11 are
	 * loaded it is false.
	 */
	boolean hasMore() {
		return lv.getFooterViewsCount() > 1;
	}

	/**
	 * Builds a new row view for order i, offset by the header count; it shows the adapter's data
	 * at the time of the call, and its buttons still reach the adapter's click handlers.
	 */
	View row(int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row i of the orders list. */
	void tap(int i) {
		// Pops every queued start so tapRow() returns the screen this tap opens, not one left over
		// from an earlier tap.
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
		}
		// The position is offset by the header views; the id passed is the order's index in the
		// list.
		lv.performItemClick(row(i), lv.getHeaderViewsCount() + i, i);
	}

	/** Taps row i and returns the screen it starts for a result. */
	IntentForResult tapRow(int i) {
		tap(i);
		// The detail may start only after a server reply, so the test waits until a request is
		// queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** The order detail screen the list opens for row i, and its header and footer. */
	Dd_detail openDetail(int i) {
		// Builds the detail from the intent the list sent; its list holds a header at 0, the
		// order's lines, then a footer, so an order with two lines has 4 entries.
		Dd_detail d = Robolectric.buildActivity(Dd_detail.class, tapRow(i).intent).setup().get();
		ListView l = (ListView) d.findViewById(R.id.lv_list);
		header = l.getAdapter().getView(0, null, l);
		footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		return d;
	}

	/** Answers the latest dialog with its button (R.id.btn_ok or R.id.btn_cancle). */
	static void answer(String question, int button) {
		// Fails unless the latest dialog is an alert with exactly this text.
		assertEquals(question, alert());
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Drags the list down past its header and lets go, as a finger does. */
	void pull() {
		waitFor(() -> true); // laid out
		View p = main.findViewById(R.id.lv_list_dd);
		long t = SystemClock.uptimeMillis();
		// Positions of one finger, one event every 20 ms: down at 10, moves to 60 and 62, a long
		// drag to 2000, and up there.
		int[] ys = {10, 60, 62, 2000, 2000};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
		}
	}

	/** The text of the alert on top ("" if none). */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when the latest dialog is closed or has no tv_alert, so a test can assert that
		// no alert is showing.
		return d != null && d.isShowing() && d.findViewById(R.id.tv_alert) != null
				? text(d.getWindow().getDecorView(), R.id.tv_alert) : "";
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// null when nothing was started; the intent is popped, so each start is seen once.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void ordersTabNeedsLoginThenPagesAndReloads() throws Exception {
		openOrders();
		// Before login, both the refresh button and a pull send the user to Login.
		main.findViewById(R.id.btn_refresh).performClick();
		assertEquals(Login.class.getName(), started(main));
		pull();
		assertEquals(Login.class.getName(), started(main));

		user = newLoggedInUser();
		String first = null, second = null, last = null;
		// Eleven orders, listed newest first: first is the oldest and becomes row 10 after loading
		// more, second is the tenth order and shows as row 1.
		for (int i = 0; i < 11; i++) {
			last = place("2", 3, "", 0);
			first = i == 0 ? last : first;
			second = i == 9 ? last : second;
		}
		// Five more advances take the newest order to 已送件 with a delivery time, so its row shows
		// both times while row 1 shows only the order time.
		advance(last, 5, false);
		pull();
		waitFor(() -> rows() == 10 && hasMore());
		View r = row(0);
		assertEquals("优洗坊(文三路店)", text(r, R.id.tv_name));
		assertTrue(text(r, R.id.tv_js).matches("共 3 件\\s+总计￥34"));
		assertEquals("已送件", text(r, R.id.tv_zt));
		Message_2310 d = detail(last);
		assertEquals("下单/" + d.TJSJ + "\n送达/" + d.SDSJ, text(r, R.id.tv_time));
		assertEquals("已下单", text(row(1), R.id.tv_zt));
		assertEquals("下单/" + detail(second).TJSJ, text(row(1), R.id.tv_time));

		// The load-more button is in the adapter's last view, the footer.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.btn_load_more).performClick();
		waitFor(() -> rows() == 11 && !hasMore());
		assertEquals(first, ((ddshowmodel) lv.getItemAtPosition(lv.getHeaderViewsCount() + 10)).OrderNumber);

		// A refresh reloads only the first page: row 1 shows its new status and the list is back
		// to 10 rows with more to load.
		advance(second, 1, false);
		main.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> text(row(1), R.id.tv_zt).equals("已支付"));
		assertTrue(rows() == 10 && hasMore());

		advance(second, 1, false);
		pull();
		waitFor(() -> text(row(1), R.id.tv_zt).equals("已取件"));

		IntentForResult opened = tapRow(1);
		assertEquals(Dd_detail.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(Fragment_Dd.RequestDdDetail, opened.requestCode);
		// The order moves on while its detail is open; coming back with RESULT_CANCELED must still
		// reload the list, which the new status proves.
		advance(second, 1, false);
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> text(row(1), R.id.tv_zt).equals("已收件"));
	}

	@Test
	public void rowsOfferShopPayCancelAndReviewByStatus() throws Exception {
		user = newLoggedInUser();
		// Advance counts 0, 1, 2, 6 and 6; newest first, rows 0 to 4 are reviewed, done, taken,
		// paid and placed.
		String placed = place("3", 3, "", 0), paid = place("3", 3, "", 1), taken = place("3", 3, "", 2);
		String done = place("3", 3, "", 6), reviewed = place("3", 3, "", 6);
		// The last order is reviewed on the server before the list opens, so its row starts as
		// reviewed.
		Message_2311 pj = new Message_2311();
		pj.UserId = user.id;
		pj.OrderNumber = reviewed;
		pj.PFZ = "1";
		call(pj, Object.class);
		openOrders();
		waitFor(() -> rows() == 5);

		// The placed order offers the shop, payment with its number and total of 34, and
		// cancelling.
		View r = row(4);
		assertEquals("进入店铺", text(r, R.id.tv_ok));
		r.findViewById(R.id.tv_ok).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(Choice_Product.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));
		assertEquals("衣之净(武林店)", shop.getStringExtra("mc"));
		assertEquals(View.VISIBLE, r.findViewById(R.id.line_qzf).getVisibility());
		assertEquals("去支付", text(r, R.id.tv_qzf));
		r.findViewById(R.id.tv_qzf).performClick();
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(Mine_Zf.class.getName(), pay.getComponent().getClassName());
		assertEquals(placed, pay.getStringExtra("dd_id"));
		assertEquals("34", pay.getStringExtra("ZJE"));
		assertEquals("取消订单", text(r, R.id.tv_cancle));

		// A paid order hides the pay line but can still be cancelled; on the taken order the same
		// tv_cancle is the review button and refuses with a toast.
		assertEquals(View.GONE, row(3).findViewById(R.id.line_qzf).getVisibility());
		assertEquals("取消订单", text(row(3), R.id.tv_cancle));
		row(2).findViewById(R.id.tv_cancle).performClick();
		assertEquals("请完成订单后再来评价", ShadowToast.getTextOfLatestToast());
		assertEquals("去评价", text(row(1), R.id.tv_cancle));
		row(1).findViewById(R.id.tv_cancle).performClick();
		IntentForResult review = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Dd_pj.class.getName(), review.intent.getComponent().getClassName());
		assertEquals(Fragment_Dd.RequestDdDetail, review.requestCode);
		assertTrue(review.intent.getStringExtra("ddshowmodel").contains(done));
		assertEquals("已评价", text(row(0), R.id.tv_cancle));
		assertFalse(row(0).findViewById(R.id.tv_cancle).isClickable());

		// The view is kept so both taps hit the same row view: declining leaves ZT at "2",
		// confirming moves it to "10" and the row to 退款审核中, while row 2 keeps its order.
		View cancel = row(3).findViewById(R.id.tv_cancle);
		cancel.performClick();
		answer("您确认要取消此订单吗", R.id.btn_cancle);
		assertEquals("", alert());
		assertEquals("2", detail(paid).ZT);
		cancel.performClick();
		answer("您确认要取消此订单吗", R.id.btn_ok);
		waitFor(() -> text(row(3), R.id.tv_zt).equals("退款审核中"));
		assertEquals("10", detail(paid).ZT);
		assertEquals("已取件", text(row(2), R.id.tv_zt));
		assertEquals(taken, ((ddshowmodel) lv.getItemAtPosition(lv.getHeaderViewsCount() + 2)).OrderNumber);
	}

	@Test
	public void orderDetailShowsTheOrderAndTheButtonsItsStatusAllows() throws Exception {
		user = newLoggedInUser();
		// Payment choices 3, 2 and 4 show on the detail as WeChat, Alipay and UnionPay; only the
		// second order has a remark.
		String placed = place("4", 3, "", 0), paid = place("4", 2, "请轻洗", 1);
		place("4", 4, "", 2);
		openOrders();
		waitFor(() -> rows() == 3);

		// Row 2 is the oldest order, only placed, so its detail allows both paying and cancelling.
		Dd_detail d = openDetail(2);
		assertEquals("干洗王(黄龙店)", text(d, R.id.tv_title));
		assertEquals("订单已下单", text(header, R.id.tv_zt));
		ListView items = (ListView) d.findViewById(R.id.lv_list);
		assertEquals(4, items.getAdapter().getCount());
		View item = items.getAdapter().getView(1, null, items);
		assertEquals("衬衫 ×2 ￥12 ￥24", text(item, R.id.tv_name) + " " + text(item, R.id.tv_count) + " "
				+ text(item, R.id.tv_price) + " " + text(item, R.id.tv_amount));
		assertEquals("T恤", text(items.getAdapter().getView(2, null, items), R.id.tv_name));
		assertEquals("总金额：￥34", text(footer, R.id.tv_dd_ze));
		assertEquals("微信支付", text(footer, R.id.tv_zffs));
		assertEquals(R.drawable.wx, shadowOf(((ImageView) footer.findViewById(R.id.iv_zffs)).getDrawable()).getCreatedFromResId());
		assertEquals("收货地址/张三 先生 " + user.sjh + " 文三路1号(3栋201)", text(footer, R.id.tv_shdz_info));
		assertEquals("收件时间/2030-01-02 10:00", text(footer, R.id.tv_shsj));
		assertEquals("单号/" + placed, text(footer, R.id.tv_dh));
		// An empty remark is shown as 无.
		assertEquals("备注/无", text(footer, R.id.tv_bz));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.btn_qxdd).getVisibility());
		footer.findViewById(R.id.btn_qzf).performClick();
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(Mine_Zf.class.getName(), pay.getComponent().getClassName());
		assertEquals(placed, pay.getStringExtra("dd_id"));

		// Cancelling a paid order from its detail shows a toast and finishes with RESULT_OK, and
		// the server moves it to ZT "10".
		Dd_detail paidDetail = openDetail(1);
		assertEquals("订单已支付", text(header, R.id.tv_zt));
		assertEquals("支付宝", text(footer, R.id.tv_zffs));
		assertEquals("备注/请轻洗", text(footer, R.id.tv_bz));
		assertEquals(View.GONE, footer.findViewById(R.id.btn_qzf).getVisibility());
		footer.findViewById(R.id.btn_qxdd).performClick();
		answer("您确认要取消此订单吗", R.id.btn_ok);
		waitFor(paidDetail::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(paidDetail).getResultCode());
		assertEquals("10", detail(paid).ZT);

		// A taken order offers neither cancelling nor paying.
		openDetail(0);
		assertEquals("订单已取件", text(header, R.id.tv_zt));
		assertEquals("银联支付", text(footer, R.id.tv_zffs));
		assertEquals(View.GONE, footer.findViewById(R.id.btn_qxdd).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.btn_qzf).getVisibility());
	}

	@Test
	public void statusHistoryShowsStepsAndTheirPhotosViewOnly() throws Exception {
		user = newLoggedInUser();
		String no = place("5", 3, "", 0);
		// Only the step to paid carries photos, so only the second history step shows the photo
		// link, with a count of 2.
		advance(no, 1, true);
		advance(no, 1, false);
		openOrders();
		waitFor(() -> rows() == 1);
		Dd_detail d = openDetail(0);
		header.findViewById(R.id.line_dd).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(no, i.getStringExtra("OrderNumber"));
		Dd_detail_zt zt = Robolectric.buildActivity(Dd_detail_zt.class, i).setup().get();
		LinearLayout steps = (LinearLayout) zt.findViewById(R.id.line_zt);
		// One step view per status is added to line_zt once the history loads: placed, paid and
		// taken.
		waitFor(() -> steps.getChildCount() == 3);
		Message_2319 q = new Message_2319();
		q.UserId = user.id;
		q.OrderNumber = no;
		Message_2320 h = call(q, Message_2320.class);
		String[] names = {"已下单", "已支付", "已取件"};
		for (int k = 0; k < 3; k++) {
			View s = steps.getChildAt(k);
			assertEquals(names[k], text(s, R.id.tv_zt));
			assertEquals(h.list.get(k).CreateTime, text(s, R.id.tv_time));
			assertEquals(h.list.get(k).BZ, text(s, R.id.tv_bz));
			assertEquals(k == 1 ? View.VISIBLE : View.GONE, s.findViewById(R.id.tv_zp).getVisibility());
		}
		assertEquals("点击查看图片(2)", text(steps.getChildAt(1), R.id.tv_zp));

		// a failed download (nothing listens on port 1) keeps nothing cached under the first photo's name
		String broken = h.list.get(1).zttp.get(0).replace(":" + MessageHelper.BasePort + "/", ":1/");
		// This runs before the real photos are viewed, so the non-empty file check below would
		// catch anything the failed download left under the same name; the failed image still
		// counts as one path.
		Photo_Take failed = Robolectric.buildActivity(Photo_Take.class, new Intent(app, Photo_Take.class)
				.putExtra("httpimg", AACom.getGson().toJson(Collections.singletonList(broken)))).setup().get();
		waitFor(() -> failed.imgpathlist.size() == 1);

		steps.getChildAt(1).performClick();
		// Opened from a step, Photo_Take is view only: titled 查看照片 and with no OK button.
		Photo_Take pt = Robolectric.buildActivity(Photo_Take.class, shadowOf(zt).getNextStartedActivity()).setup().get();
		assertEquals("查看照片", text(pt, R.id.tv_title));
		assertEquals(View.GONE, pt.findViewById(R.id.tv_ok).getVisibility());
		waitFor(() -> pt.imgpathlist.size() == 2);
		ViewGroup photos = (ViewGroup) pt.findViewById(R.id.photo_value);
		assertEquals(2, photos.getChildCount());
		for (String path : pt.imgpathlist) assertTrue(new File(path).length() > 0);
		// Tapping the second photo opens it full size by its cached path, without a delete button.
		photos.getChildAt(1).performClick();
		Intent show = shadowOf(pt).getNextStartedActivity();
		assertEquals(pt.imgpathlist.get(1), show.getStringExtra("path"));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
		assertEquals(View.GONE, image.findViewById(R.id.tv_delete).getVisibility());
		assertNotNull(((ImageView) image.findViewById(R.id.iv_img)).getDrawable());
	}

	@Test
	public void reviewIsSentThenShownAsReviewedAndCountedByTheShop() throws Exception {
		user = newLoggedInUser();
		// Six advances make the order reviewable; the shop's count of middle reviews is read
		// first, so the new review should show as one more.
		place("6", 3, "", 6);
		Message_2201 shop6 = new Message_2201();
		shop6.id = "6";
		int middle = Integer.parseInt(call(shop6, Message_2202.class).zpgs);
		openOrders();
		waitFor(() -> rows() == 1);
		row(0).findViewById(R.id.tv_cancle).performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		Dd_pj pj = Robolectric.buildActivity(Dd_pj.class, opened.intent).setup().get();
		pj.findViewById(R.id.rel_zp).performClick();
		assertTrue(((RadioButton) pj.findViewById(R.id.rad_zp)).isChecked());
		assertFalse(((RadioButton) pj.findViewById(R.id.rad_hp)).isChecked());
		((RatingBar) pj.findViewById(R.id.rat_xyzl)).setRating(3);
		((RatingBar) pj.findViewById(R.id.rat_psfw)).setRating(4);
		((EditText) pj.findViewById(R.id.et_pj)).setText("洗得干净，送得慢了些");
		pj.findViewById(R.id.tv_submit).performClick();
		// The success alert must be answered before the review screen finishes with RESULT_OK.
		waitFor(() -> alert().equals("评价成功"));
		answer("评价成功", R.id.btn_ok);
		assertTrue(pj.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pj).getResultCode());

		// The result is handed back by hand; the list reloads and the row, then the detail header,
		// show the order as reviewed and no longer clickable.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(pj).getResultIntent());
		waitFor(() -> text(row(0), R.id.tv_cancle).equals("已评价"));
		openDetail(0);
		assertEquals("已评价", text(header, R.id.tv_pj));
		assertFalse(header.findViewById(R.id.rel_pj).isClickable());

		// The first entry of page 1 for lbid 2 must be the new review, with its text and both star
		// ratings stored.
		Message_2203 q = new Message_2203();
		q.id = "6";
		q.lbid = "2";
		q.PageCount = "1";
		pjmodel mine = call(q, Message_2204.class).list.get(0);
		assertEquals("洗得干净，送得慢了些 3 4", mine.PJNR + " " + mine.XYZLXS + " " + mine.PSFWXS);
		row(0).findViewById(R.id.tv_ok).performClick();
		Choice_Product shop = Robolectric.buildActivity(Choice_Product.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> text(shop, R.id.btn_zp).equals("中评(" + (middle + 1) + ")"));
	}

	@Test
	public void reviewOnlyOnceAndOnlyForADoneOrder() throws Exception {
		user = newLoggedInUser();
		// Five advances is not finished and six is; rows 0 and 1 are the six-step and five-step
		// orders.
		place("7", 3, "", 5);
		place("7", 3, "", 6);
		openOrders();
		waitFor(() -> rows() == 2);
		openDetail(1);
		header.findViewById(R.id.rel_pj).performClick();
		assertEquals("请在订单完成后再来评价", ShadowToast.getTextOfLatestToast());

		// Two review screens are opened for one order, from the list and from the detail, which
		// finishes as it hands over.
		row(0).findViewById(R.id.tv_cancle).performClick();
		Dd_pj fromList = Robolectric.buildActivity(Dd_pj.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		Dd_detail d = openDetail(0);
		header.findViewById(R.id.rel_pj).performClick();
		assertTrue(d.isFinishing());
		Dd_pj fromDetail = Robolectric.buildActivity(Dd_pj.class, shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
		fromDetail.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> alert().equals("评价成功"));
		// The second submit is refused by the server with an alert, and its screen stays open.
		fromList.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> alert().equals("该订单已评价"));
		assertFalse(fromList.isFinishing());
	}

	@Test
	public void cancelAndDetailRefusedByTheServerAreShown() throws Exception {
		user = newLoggedInUser();
		String placed = place("8", 3, "", 0), paid = place("8", 3, "", 1), gone = place("8", 3, "", 0);
		openOrders();
		waitFor(() -> rows() == 3);
		// The order moves on after the list loaded, so the row still offers cancelling; the server
		// refuses and the row keeps 已下单.
		advance(placed, 2, false);
		row(2).findViewById(R.id.tv_cancle).performClick();
		answer("您确认要取消此订单吗", R.id.btn_ok);
		waitFor(() -> alert().equals("订单已在处理中，不能取消"));
		assertEquals("已下单", text(row(2), R.id.tv_zt));

		Dd_detail d = openDetail(1);
		// The same refusal from an open detail leaves the detail open.
		advance(paid, 1, false);
		footer.findViewById(R.id.btn_qxdd).performClick();
		answer("您确认要取消此订单吗", R.id.btn_ok);
		waitFor(() -> alert().equals("订单已在处理中，不能取消"));
		assertFalse(d.isFinishing());

		// After Message_2305 for the newest order the server answers 订单不存在, so tapping row 0 shows
		// that alert and opens nothing.
		Message_2305 q = new Message_2305();
		q.UserId = user.id;
		q.OrderNumber = gone;
		call(q, Object.class);
		tap(0);
		waitFor(() -> alert().equals("订单不存在"));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
