/*
 * Fills the given PhoneStatus with the OS release and the device model every time, then tries the
 * device and subscriber ids; any exception there leaves those two fields as they were.
 */
package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class GetPhoneStatus {
	//系统版本、手机型号；系统允许时再取设备号
	public static void loadPhoneStatus(PhoneStatus status, Activity activity) {
		status.SysVersion = Build.VERSION.RELEASE;
		status.PhoneModel = Build.MODEL;
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			status.DeviceId = tm.getDeviceId();
			status.IMSI = tm.getSubscriberId();
		} catch (Exception e) {
			//新系统不给普通应用设备号
		}
	}
}
