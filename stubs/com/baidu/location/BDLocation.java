// Small stand-in for the Baidu location SDK's position report, filled by LocationClient from the
// platform LocationManager and Geocoder. With no position, latitude and longitude are
// Double.MIN_VALUE (text "4.9E-324"), which callers drop as "no position".
package com.baidu.location;

import java.util.List;

public class BDLocation {
	/**
	 * The Baidu SDK uses 61 and 161 for these two types, but this stub uses 1 and 2, so compare
	 * against the constants.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	int locType; // 0: no position
	double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	String addrStr, locationDescribe, time;
	List<Poi> poiList;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	/** The fix's time as "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
