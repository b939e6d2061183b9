/*
 * Turns the clock into strings: a 17-digit millisecond stamp for file names, a pickup time one
 * hour ahead in DD_TIME, and DD_TIME text rewritten in dashed form.
 */
package com.ixvoro.jcxiyi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AADate {
	//取件时间的显示格式
	static final String DD_TIME = "yyyy年MM月dd日 HH:mm";

	//文件名用的时间串
	public static String getDateStrName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	//默认取件时间：一小时后
	public static String getDdChoiceTime() {
		return new SimpleDateFormat(DD_TIME).format(new Date(System.currentTimeMillis() + 3600 * 1000));
	}

	//"yyyy年MM月dd日 HH:mm" -> "yyyy-MM-dd HH:mm"
	public static String getTimeFromDdChoiceTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat(DD_TIME).parse(time));
		} catch (Exception e) {
			// Input that doesn't parse in the DD_TIME pattern is handed back unchanged.
			return time;
		}
	}
}
