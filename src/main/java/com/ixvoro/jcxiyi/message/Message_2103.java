/*
 * UserId, lbid and one more string field, all starting null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2103 {
	public String UserId;
	public String id;
	public String lbid;
}
