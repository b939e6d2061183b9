/*
 * UserId, PageCount, lbid and one more string, with UserId marked nullable.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2203 {
	public String id;
	public String UserId;//可空
	public String PageCount;
	public String lbid;
}
