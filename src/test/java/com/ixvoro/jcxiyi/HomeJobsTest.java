/*
 * Robolectric tests of start-up and the home tab against the running server. givePosition feeds a
 * position and its street address to the location services the app reads, and startMain builds
 * Main and waits for the first page of shops. The helpers read rows back as drawn text, so sorting
 * and filtering are checked as the user sees them. Several static helpers are shared with
 * AppLauncher.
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
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.allthelucky.common.view.ImageIndicatorView;
import com.baidu.location.LocationClient;
import com.ixvoro.jcxiyi.dialog.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvoro.jcxiyi.message.Message_1701;
import com.ixvoro.jcxiyi.message.Message_2001;
import com.ixvoro.jcxiyi.message.Message_2002;
import com.ixvoro.jcxiyi.message.sysjmodel;

/** Splash, guide, main tabs and the home tab's jobs, against the stand-in server. */
public class HomeJobsTest extends JobTestBase {
	static final String ADDR = "浙江省杭州市上城区湖滨路18号";

	Main main;
	PullToRefreshListView pull;
	ListView list;

	/** Gives the location stand-in a position near the seed shops, with its address. */
	static void givePosition(Context app, double lat, double lng, String addr) {
		// Sets both the LocationManager's last known fix and the geocoder behind LocationClient,
		// so the app gets coordinates and the address text; the fix is stamped with the current
		// time.
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, addr);
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(a));
	}

	/** Opens Main (home tab) and waits until the first page of shops shows. */
	void startMain() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		pull = main.findViewById(R.id.lv_list);
		list = pull.getRefreshableView();
		waitFor(() -> rows().size() > 0);
	}

	/** The list's header row (location, the four tabs, the search row). */
	View header() {
		// Adapter position 1 of the full list, which counts header positions before the shops;
		// shop rows start at position 2.
		return list.getAdapter().getView(1, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Each shop row as the list draws it: name, sold count text, distance text. */
	List<String[]> rows() {
		return rows(list);
	}

	static List<String[]> rows(ListView list) {
		// Reads through the wrapped adapter, so only shop rows count and header and footer views
		// don't. Each row is drawn fresh from a null convertView.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String[]> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			l.add(new String[] { text(v, R.id.tv_name), text(v, R.id.tv_sds), text(v, R.id.tv_jl) });
		}
		return l;
	}

	static int num(String s) {
		// Keeps only the digits, so "距离/350米" gives 350 and a sold-count text gives its count.
		return Integer.parseInt(s.replaceAll("\\D", ""));
	}

	/** The "load more" button when the list shows it, else null. */
	View loadMore() {
		ListAdapter a = list.getAdapter();
		// Only the last getFooterViewsCount positions are footers, so the backward search covers
		// just those.
		for (int i = a.getCount() - 1; i >= a.getCount() - list.getFooterViewsCount(); i--) {
			View b = a.getView(i, null, list).findViewById(R.id.btn_load_more);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Clicks v and waits until the request it started has come back (its wait dialog closes). */
	void clickAndLoad(View v) {
		v.performClick();
		// The latest dialog is taken to be the request's wait dialog, so the wait ends when that
		// dialog closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	void assertNearestFirst(List<String[]> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// Distances may never shrink down the list; for example 120, 350, 350, 800 passes.
			assertTrue(num(rows.get(i - 1)[2]) <= num(rows.get(i)[2]));
		}
	}

	/** A finger pulling the list down from its top and letting go. */
	void pullDown() {
		long t = SystemClock.uptimeMillis();
		// Thirty-one events from y 20 to 620: one DOWN, MOVEs every 20 pixels and one UP, a
		// 600-pixel pull from the top. Event times follow y, so the gesture has a speed.
		for (int y = 20; y <= 620; y += 20) {
			int action = y == 20 ? MotionEvent.ACTION_DOWN : y == 620 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
		}
	}

	/** Swipes the guide to its last page and taps the start button there. */
	static void tapGuideStart(Welcome_Page guide) {
		ViewPager pager = guide.findViewById(R.id.viewpager);
		// Jumps without animation, then idles so the pager lays out the last page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps neighbouring pages as children too, so only the start button that is
		// visible gets clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (b.getVisibility() == View.VISIBLE) {
				b.performClick();
			}
		}
	}

	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * On a first run the splash finishes in create and opens the guide, whose start button opens
	 * Main. On a later run the splash waits before opening Main; stop cancels that wait and resume
	 * starts it again, so Main opens once. Then each bottom tab shows only its own fragment.
	 */
	@Test
	public void startShowsGuideOnceThenMainWithItsTabs() throws Exception {
		givePosition(app, 30.27, 120.15, ADDR);
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertTrue(first.isFinishing());
		Welcome_Page guide = Robolectric.buildActivity(Welcome_Page.class, next(first, Welcome_Page.class))
				.setup().get();
		tapGuideStart(guide);
		next(guide, Main.class);

		// a later run of the same version: no guide, Main after the splash delay; leaving the
		// splash (Home) cancels the delay and coming back starts it again, so Main opens once
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity later = c.get();
		// Time passes while the splash is stopped, yet nothing gets started.
		c.pause().stop();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(later).peekNextStartedActivity());
		c.restart().resume();
		waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
		next(later, Main.class);
		Thread.sleep(2500);
		assertNull(shadowOf(later).peekNextStartedActivity());

		startMain();
		String[] tags = { "home", "dd", "mine" };
		int[] tabs = { R.id.btn_dd, R.id.btn_mine, R.id.btn_home };
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
		// Clicking tabs[t] must leave only tags[(t + 1) % 3] visible. So btn_dd shows dd, btn_mine
		// shows mine and btn_home shows home again, and the clicked button is selected.
		for (int t = 0; t < tabs.length; t++) {
			main.findViewById(tabs[t]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int f = 0; f < 3; f++) {
				assertEquals(tags[f], f != (t + 1) % 3, main.getSupportFragmentManager().findFragmentByTag(tags[f]).isHidden());
			}
			assertTrue(main.findViewById(tabs[t]).isSelected());
		}
	}

	/**
	 * With a position, the header shows the geocoded address, and the first page has ten shops,
	 * nearest first, each with a distance in metres.
	 */
	@Test
	public void locatingShowsAddressAndNearestShopsWithDistance() {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		assertEquals(ADDR, text(header(), R.id.tv_loc));
		List<String[]> rows = rows();
		assertEquals(10, rows.size());
		assertNearestFirst(rows);
		assertTrue(rows.get(0)[2], rows.get(0)[2].matches("距离/\\d+米"));
	}

	@Test
	public void withoutPositionTheListLoadsWhenTheWaitEnds() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		// Thirty seconds with no position still show nothing, and twenty-one more load the list
		// anyway, so the cut-off lies between 30 and 51 seconds. Without a fix, distances print as
		// the bare label with no number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(0, rows().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		waitFor(() -> rows().size() > 0);
		assertEquals(10, rows().size());
		assertEquals("距离/米", rows().get(0)[2]);
		assertEquals("", text(header(), R.id.tv_loc));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// No loading dialog may be left open once the list has loaded.
			assertFalse(d instanceof LoadingDialog && d.isShowing());
		}
	}

	@Test
	public void hotFilterAndFavouriteTabsLoadTheirLists() throws Exception {
		String uid = newLoggedInUser().id;
		Message_2001 q = new Message_2001();
		q.PageCount = "1";
		List<String> favs = new ArrayList<>();
		// The third and fourth shops of page one become the user's favourites, so the favourites
		// tab must list exactly those two.
		for (sysjmodel s : call(q, Message_2002.class).list.subList(2, 4)) {
			Message_1701 fav = new Message_1701();
			fav.UserId = uid;
			fav.id = s.id;
			call(fav, Object.class);
			favs.add(s.MC);
		}
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		View h = header();
		clickAndLoad(h.findViewById(R.id.btn_hot));
		List<String[]> hot = rows();
		assertEquals(10, hot.size());
		for (int i = 1; i < hot.size(); i++) {
			// The hot tab sorts by sold count, largest first.
			assertTrue(num(hot.get(i - 1)[1]) >= num(hot.get(i)[1]));
		}
		assertTrue(h.findViewById(R.id.btn_hot).isSelected());

		assertEquals(View.GONE, h.findViewById(R.id.re2).getVisibility());
		clickAndLoad(h.findViewById(R.id.btn_filter));
		assertEquals(View.VISIBLE, h.findViewById(R.id.re2).getVisibility());
		assertEquals(10, rows().size());
		((TextView) h.findViewById(R.id.editText1)).setText("洗衣(");
		clickAndLoad(h.findViewById(R.id.button1));
		List<String[]> found = rows();
		assertTrue(found.size() > 0 && found.size() < 10);
		for (String[] r : found) {
			assertTrue(r[0], r[0].contains("洗衣("));
		}

		clickAndLoad(h.findViewById(R.id.btn_collect));
		assertEquals(View.GONE, h.findViewById(R.id.re2).getVisibility());
		List<String> names = new ArrayList<>();
		for (String[] r : rows()) {
			names.add(r[0]);
		}
		assertEquals(favs.size(), names.size());
		assertTrue(names.containsAll(favs));
		// Two favourites fit on one page, so there is no load more button.
		assertNull(loadMore());
	}

	@Test
	public void loadMoreAppendsNextPageAndGoesAwayOnTheLast() {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		List<String[]> page1 = rows();
		clickAndLoad(loadMore());
		List<String[]> all = rows();
		assertTrue(all.size() > page1.size());
		// Page one's rows keep their places when the next page is appended, the combined list
		// stays nearest first, and the button goes away after the last page.
		assertEquals(page1.get(9)[0], all.get(9)[0]);
		assertNearestFirst(all);
		assertNull(loadMore());
	}

	@Test
	public void favouritesWithNobodyLoggedInSwitchToMineAndEmptyTheList() {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		// Nobody is logged in here, so the favourites tab sends the user to the mine tab and the
		// shop list is cleared.
		header().findViewById(R.id.btn_collect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
		assertTrue(main.findViewById(R.id.btn_mine).isSelected());
		assertEquals(0, rows().size());
	}

	@Test
	public void bannerAndActivityListOpenActivityDetailAndItsShop() throws Exception {
		givePosition(app, 30.27, 120.15, ADDR);
		// the pictures can't be fetched on a first start (no network for them): a later start
		// fetches them
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI u, Map<String, List<String>> h) throws IOException {
				throw new IOException("network is unreachable");
			}

			public void put(URI u, Map<String, List<String>> h) {
			}
		});
		try {
			startMain();
			ImageIndicatorView none = main.findViewById(R.id.indicate_view);
			waitFor(() -> none.getTotalCount() > 0);
		} finally {
			CookieHandler.setDefault(null);
		}
		startMain();
		ImageIndicatorView banner = main.findViewById(R.id.indicate_view);
		waitFor(() -> banner.getTotalCount() > 0);
		// The second start shows three banner pictures. Tapping the first opens Hd_Xxxq with the
		// path of its downloaded picture, and that screen's join button opens the shop named in
		// its msg1604.
		assertEquals(3, banner.getTotalCount());
		assertNotNull(((BitmapDrawable) ((ImageView) banner.getChildAt(0)).getDrawable()).getBitmap());
		banner.getChildAt(0).performClick();
		Intent detail = next(main, Hd_Xxxq.class);
		assertTrue(new File(detail.getStringExtra("imgpath")).length() > 0);
		Hd_Xxxq xq = Robolectric.buildActivity(Hd_Xxxq.class, detail).setup().get();
		waitFor(() -> text(xq.getWindow().getDecorView(), R.id.tv_title).length() > 0);
		xq.findViewById(R.id.btn_cjhd).performClick();
		Intent shop = next(xq, Choice_Product.class);
		assertEquals(xq.msg1604.SJ_ID, shop.getStringExtra("SJ_ID"));
		assertEquals(xq.msg1604.SJ_MC, shop.getStringExtra("mc"));

		Hd_Xxlb lb = Robolectric.buildActivity(Hd_Xxlb.class).setup().get();
		ListView hd = lb.findViewById(R.id.lv_list_hd);
		waitFor(() -> hd.getAdapter().getCount() == 3);
		View row = hd.getAdapter().getView(2, null, hd);
		// Tapping the third activity in the list opens the detail whose title matches that row's
		// name.
		hd.performItemClick(row, 2, 2);
		Intent third = next(lb, Hd_Xxxq.class);
		Hd_Xxxq xq3 = Robolectric.buildActivity(Hd_Xxxq.class, third).setup().get();
		waitFor(() -> xq3.msg1604 != null);
		assertEquals(text(row, R.id.tv_names), text(xq3.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void serviceIntroOpensTheServersPage() throws Exception {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		main.findViewById(R.id.btn_fwjs).performClick();
		Intent i = next(main, OA_Web.class);
		OA_Web web = Robolectric.buildActivity(OA_Web.class, i).setup().get();
		assertEquals("服务介绍", text(web.getWindow().getDecorView(), R.id.tv_mc));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The loaded URL is fetched directly to check that the server's page has the right title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>服务介绍</title>"));
		}
	}

	@Test
	public void tappingAShopOpensItsProducts() {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		String[] second = rows().get(1);
		// Position 3 is the second shop, because the full list has two positions before the shops.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent i = next(main, Choice_Product.class);
		assertEquals(second[0], i.getStringExtra("mc"));
		// A shop row passes its id twice, as id and as SJ_ID.
		assertEquals(i.getStringExtra("id"), i.getStringExtra("SJ_ID"));
		Choice_Product shop = Robolectric.buildActivity(Choice_Product.class, i).setup().get();
		assertEquals(second[0], text(shop.getWindow().getDecorView(), R.id.tv_mc));
	}

	@Test
	public void pullToRefreshLocatesAgainAndReloadsPageOne() {
		givePosition(app, 30.27, 120.15, ADDR);
		startMain();
		clickAndLoad(header().findViewById(R.id.btn_hot));
		String moved = "浙江省杭州市西湖区文三路90号";
		// The position moves before the pull. The refresh must show the new address, switch from
		// hot back to the nearby tab, and reload page one nearest first.
		givePosition(app, 30.28, 120.14, moved);
		pullDown();
		waitFor(() -> text(header(), R.id.tv_loc).equals(moved) && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(header().findViewById(R.id.btn_around).isSelected());
		assertFalse(header().findViewById(R.id.btn_hot).isSelected());
		List<String[]> page1 = rows();
		assertEquals(10, page1.size());
		assertNearestFirst(page1);
		assertFalse(pull.isRefreshing());
		// load more now continues the nearby list
		clickAndLoad(loadMore());
		List<String[]> all = rows();
		assertNearestFirst(all);
		// No shop name may appear twice across both pages.
		assertEquals(all.size(), all.stream().map(r -> r[0]).distinct().count());
	}
}
