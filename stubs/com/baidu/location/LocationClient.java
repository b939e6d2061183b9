// Small stand-in for the Baidu location SDK's LocationClient (a device location service).
// requestLocation() reports, posted to the main looper, a BDLocation made from the platform
// LocationManager's last known position (GPS provider, else network) and, where the platform
// Geocoder gives them, its address and nearby names. Tests set the position with Robolectric's
// ShadowLocationManager.setLastKnownLocation and the addresses with
// shadowOf(LocationClient.getGeocoder(context)).setFromLocation(...) (test hook: getGeocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static Geocoder geocoder;
	private static Context geocoderContext;
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The one Geocoder of the application that the stand-in asks (also a test hook). */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.getDefault());
			geocoderContext = app;
		}
		return geocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * The Baidu SDK's requestLocation returns an int status, with 1 meaning the client is not
	 * started. This stub returns nothing and silently drops a request made before start().
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		BDLocation bd = new BDLocation();
		Location fix = lastKnown(LocationManager.GPS_PROVIDER);
		bd.locType = BDLocation.TypeGpsLocation;
		if (fix == null) {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
			bd.locType = BDLocation.TypeNetWorkLocation;
		}
		bd.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(fix == null ? new Date() : new Date(fix.getTime()));
		if (fix == null) {
			bd.locType = 0;
			return bd;
		}
		// These are the platform's WGS84 coordinates, passed on as they are. The Baidu SDK
		// converts to the type named by setCoorType (GCJ-02 by default), and this stub ignores
		// that setting.
		bd.latitude = fix.getLatitude();
		bd.longitude = fix.getLongitude();
		lookUp(bd);
		return bd;
	}

	private Location lastKnown(String provider) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm == null ? null : lm.getLastKnownLocation(provider);
		} catch (RuntimeException e) { // no permission or no such provider
			return null;
		}
	}

	/** Address line 0 of the first address, its place name as the description, all place names as Poi. */
	@SuppressWarnings("deprecation")
	private void lookUp(BDLocation bd) {
		List<Address> found;
		if (!option.needAddress && !option.needDescribe && !option.needPoiList) {
			return;
		}
		try {
			found = getGeocoder(context).getFromLocation(bd.latitude, bd.longitude, 5);
		} catch (Exception e) {
			return;
		}
		if (found == null || found.isEmpty()) {
			return;
		}
		Address first = found.get(0);
		if (option.needAddress) {
			bd.addrStr = first.getMaxAddressLineIndex() >= 0 ? first.getAddressLine(0) : first.getLocality();
		}
		if (option.needDescribe) {
			bd.locationDescribe = first.getFeatureName();
		}
		if (option.needPoiList) {
			bd.poiList = new ArrayList<Poi>();
			for (Address a : found) {
				String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
				if (name != null) {
					bd.poiList.add(new Poi(name));
				}
			}
		}
	}
}
