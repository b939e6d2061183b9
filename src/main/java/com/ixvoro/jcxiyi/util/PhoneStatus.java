/*
 * Plain holder for a phone's identifiers, system version and model.
 */
package com.ixvoro.jcxiyi.util;

public class PhoneStatus {

	public String IMSI;
	public String DeviceId;
	public String SysVersion;
	public String PhoneModel;
}
