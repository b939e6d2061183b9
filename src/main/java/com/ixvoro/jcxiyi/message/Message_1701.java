/*
 * UserId, marked nullable, plus one other string field; both start null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1701 {
	public String UserId;//可空
	public String id;
}
