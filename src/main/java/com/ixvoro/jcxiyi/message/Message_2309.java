/*
 * OrderNumber with an optional UserId; both fields start null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2309 {
	public String OrderNumber;
	public String UserId;//可空
}
