package com.ixvoro.jcxiyi.message;

public class Message_1013 {
	/**
	 * Both fields default to empty strings; AppType compares as text, e.g. "1".
	 */
	public String AppType="";//1.安卓 2.IOS
	public String NowVersion="";//用户当前版本信息
}
