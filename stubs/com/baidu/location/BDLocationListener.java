// Small stand-in for the Baidu location SDK's listener (a device location service).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
