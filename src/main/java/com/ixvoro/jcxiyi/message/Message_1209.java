/*
 * Like Message_1201 without PageCount: UserId, SJ_ID and ZJE strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1209 {
	public String UserId;
	public String SJ_ID;
	public String ZJE;// 总金额
}
