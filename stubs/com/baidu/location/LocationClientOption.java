// Small stand-in for the Baidu location SDK's request options. The stand-in always tries the
// platform's GPS position first, then the network one, so mode, GPS switch, coordinate type and
// product name are taken and ignored; it looks the address, description and nearby names up
// only when asked for (all three are asked for until a setter says otherwise).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Device_Sensors, Hight_Accuracy, Battery_Saving
	}

	/**
	 * The Baidu SDK does not ask for address, description or nearby places unless told to.
	 */
	boolean needAddress = true, needDescribe = true, needPoiList = true;

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		needDescribe = need;
	}

	public void setIsNeedLocationPoiList(boolean need) {
		needPoiList = need;
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
