/*
 * Lets the user pick a position from Baidu location fixes and returns the picked row to the
 * caller. The client is set to ask for GPS, the street address and the nearby POI list. onCreate
 * runs its steps in order: initVariable builds the adapter and the client, initLayout binds the
 * adapter, initListener wires the taps, and initData starts the client and asks for a first fix.
 * Every fix reaches showLocation through the registered listener, and each one replaces the whole
 * list. The locate button asks for a fresh fix, and onDestroy stops the client.
 */
package baidumapsdk.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.ixvoro.jcxiyi.BaseActivity;
import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.entity.GpsData;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a position for an address: lists the current address and the names near it; the picked
 * row returns RESULT_OK with "gpsdata", the JSON of a GpsData (Latitude, Longitude, Addr).
 */
public class LocationDemo extends BaseActivity {
	/**
	 * Created in initVariable and started in initData. It must exist by the time onDestroy calls
	 * stop.
	 */
	LocationClient locClient;
	TextView tvShowLocation;
	ListView lvPoiList;
	AAComAdapter<GpsData> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_location_poi);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		locClient.stop();
		super.onDestroy();
	}

	private void initVariable() {
		// Starts with an empty list so the ListView can be bound before any fix arrives. Each row
		// shows only Addr.
		adapter = new AAComAdapter<GpsData>(this, R.layout.mapview_location_poi_lv_item, new ArrayList<GpsData>()) {
			@Override
			public void convert(AAViewHolder holder, GpsData t) {
				holder.setText(R.id.tvMLIPoiName, t.Addr);
			}
		};
		locClient = new LocationClient(getApplicationContext());
		// Every fix the client delivers, whether from start or from requestLocation, ends up in
		// showLocation.
		locClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				showLocation(location);
			}
		});
	}

	private void initLayout() {
		AAViewCom.getTv(myActivity, R.id.tv_mc).setText("选择位置");
		tvShowLocation = AAViewCom.getTv(myActivity, R.id.tvShowLocation);
		lvPoiList = AAViewCom.getLv(myActivity, R.id.lvPoiList);
		lvPoiList.setAdapter(adapter);
	}

	private void initListener() {
		lvPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row carries the fix's own coordinates, so only Addr differs between the
				// returned rows.
				setResult(RESULT_OK, new Intent().putExtra("gpsdata", AACom.getGson().toJson(adapter.getItem(position))));
				finish();
			}
		});
		AAViewCom.getView(myActivity, R.id.ibMLLocate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locClient.requestLocation();
			}
		});
	}

	private void initData() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		// The coordinate system comes from a string resource, so the returned Latitude and
		// Longitude are in that system.
		option.setCoorType(getString(R.string.baidu_coortype));
		locClient.setLocOption(option);
		// The client is started before the first request, so the answer reaches the listener
		// registered in initVariable.
		locClient.start();
		locClient.requestLocation();
	}

	/** The first row is the address itself (or the coordinates when none is known), then the names near it. */
	private void showLocation(BDLocation location) {
		// Only GPS and network fixes are used. Any other type changes just the label and leaves
		// the previous list in place.
		if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {
			tvShowLocation.setText("定位失败，请重新定位");
			return;
		}
		String addr = location.getAddrStr();
		if (AACom.isEmpty(addr)) {
			// With no address, the first row falls back to the raw coordinates, e.g. 30.5 and
			// 114.3 become "30.5,114.3".
			addr = location.getLatitude() + "," + location.getLongitude();
		}
		tvShowLocation.setText(addr);
		List<GpsData> list = new ArrayList<GpsData>();
		list.add(getGpsData(location, addr));
		// Each POI becomes a row named after the POI but positioned at the fix itself.
		if (location.getPoiList() != null) {
			for (Poi poi : location.getPoiList()) {
				list.add(getGpsData(location, poi.getName()));
			}
		}
		// Swaps in the new list, so rows from earlier fixes are dropped.
		adapter.resetData(list);
	}

	private GpsData getGpsData(BDLocation location, String addr) {
		GpsData gpsData = new GpsData();
		gpsData.Latitude = String.valueOf(location.getLatitude());
		gpsData.Longitude = String.valueOf(location.getLongitude());
		gpsData.Addr = addr;
		return gpsData;
	}
}
