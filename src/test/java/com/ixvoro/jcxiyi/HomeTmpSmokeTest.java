package com.ixvoro.jcxiyi;

import static org.junit.Assert.*;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import com.allthelucky.common.view.ImageIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HomeTmpSmokeTest extends JobTestBase {
	@Test
	public void home() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(30.27); l.setLongitude(120.15); l.setTime(System.currentTimeMillis());
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		android.location.Address a = new android.location.Address(java.util.Locale.getDefault());
		a.setAddressLine(0, "Somewhere Road 1"); a.setFeatureName("Somewhere");
		Shadows.shadowOf(com.baidu.location.LocationClient.getGeocoder(app)).setFromLocation(java.util.Collections.singletonList(a));
		SplashActivity sp = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("HOMETMP splash next=" + Shadows.shadowOf(sp).getNextStartedActivity() + " view=" + sp.findViewById(R.id.splash_root));
		Hd_Xxlb hd = Robolectric.buildActivity(Hd_Xxlb.class).setup().get();
		final ListView hl = (ListView) hd.findViewById(R.id.lv_list_hd);
		for (int i = 0; i < 10; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			System.out.println("HOMETMP hd rows=" + hl.getAdapter().getCount() + " title=" + ((TextView) hd.findViewById(R.id.tv_mc)).getText());
			Thread.sleep(300);
		}
		final Main m = Robolectric.buildActivity(Main.class).setup().get();
		final ListView lv = ((PullToRefreshListView) m.findViewById(R.id.lv_list)).getRefreshableView();
		final ImageIndicatorView iv = (ImageIndicatorView) m.findViewById(R.id.indicate_view);
		for (int i = 0; i < 20; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			System.out.println("HOMETMP rows=" + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()) + " loc=" + ((TextView) m.findViewById(R.id.tv_loc)).getText() + " banner=" + iv.getTotalCount());
			Thread.sleep(500);
		}
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			if (e.getKey().getName().contains("AsyncTask")) { System.out.println("HOMETMP T " + e.getKey().getName()); for (StackTraceElement s : e.getValue()) System.out.println("HOMETMP   " + s); }
	}
}
