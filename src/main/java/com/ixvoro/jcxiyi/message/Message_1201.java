/*
 * Holds UserId, SJ_ID, PageCount and the ZJE amount, all four as strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1201 {
	public String UserId;
	public String SJ_ID;
	public String PageCount;
	public String ZJE;// 总金额
}
