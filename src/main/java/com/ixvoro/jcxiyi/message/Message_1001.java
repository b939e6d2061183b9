package com.ixvoro.jcxiyi.message;

public class Message_1001 {
	public String LoginName;
	public String Password;
	/**
	 * Device codes are held as text, so compare with "1", not 1.
	 */
	public String DeviceType;// 设备类型 1.android 2.ios 3.PC
	public String PhoneModel;// 手机型号
	public String SysVersion;// 系统版本
	public String AppList;// APP列表
	public String VersionNumber;// 版本编码
}
