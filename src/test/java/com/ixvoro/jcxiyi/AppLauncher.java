/*
 * Walks the app's start the way a phone would. Starting from SplashActivity, each screen is built
 * from the intent the previous one started, and the guide's start button is tapped when the guide
 * appears. The loop stops at Main, whose home-tab shops are printed once the first page has
 * loaded.
 */
package com.ixvoro.jcxiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The start command (not a test; surefire runs it only when named):
 * mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * The host's part: the stand-in server runs (JobTestBase), the phone has a position near the
 * seed shops, and each screen the app starts is run from SplashActivity until Main shows; then
 * the home tab's shops are printed.
 */
public class AppLauncher extends JobTestBase {
	@Test
	public void launch() throws Exception {
		HomeJobsTest.givePosition(app, 30.27, 120.15, "浙江省杭州市上城区湖滨路18号");
		Intent next = new Intent(app, SplashActivity.class);
		Activity a = null;
		while (!(a instanceof Main)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
			a = c.get();
			System.out.println("== screen: " + a.getClass().getSimpleName());
			// A screen that finishes during create, as the splash does on a first run when it
			// hands over to the guide, isn't taken through the rest of its lifecycle.
			if (!a.isFinishing()) {
				c.start().postCreate(null).resume().visible();
			}
			if (a instanceof Welcome_Page) {
				System.out.println("== (the user taps the guide's start button)");
				HomeJobsTest.tapGuideStart((Welcome_Page) a);
			}
			// A final copy of a, since the lambda below can't capture a variable that the loop
			// reassigns.
			Activity shown = a;
			if (!(a instanceof Main)) {
				waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
				next = shadowOf(shown).getNextStartedActivity();
			}
		}
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
		waitFor(() -> HomeJobsTest.rows(list).size() > 0);
		System.out.println("== home tab, location: "
				+ HomeJobsTest.text(list.getAdapter().getView(1, null, list), R.id.tv_loc));
		for (String[] row : HomeJobsTest.rows(list)) {
			System.out.println("   " + row[0] + "  " + row[2]);
		}
	}
}
