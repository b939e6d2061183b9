/*
 * Holds string constants; AAComShare uses SHARE_TEMP_TAG as the name of its preferences file and
 * msg1002, LoginName and UserId as keys within that file.
 */
package com.ixvoro.jcxiyi.util;

public class AAComConstants {
	//由直接支付获取订单信息
	public static final String msg1002 = "msg1002";
		
	//SharePrefrences
	public static final String SHARE_TEMP_TAG = "SHARE_TEMP_TAG";
	public static final String LoginName = "LoginName";
	public static final String UserId = "UserId";
	
	//首次进入欢迎界面
	public static final String Welcome_Page = "Welcome_Page";

    public static final String Wx_Mc = "Wx_Mc";

    //余额充值
    public static final String YuEChongZhi = "余额充值";
}
