/*
 * OrderNumber with an optional UserId, the same layout as Message_2309.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2317 {
	public String OrderNumber;
	public String UserId;//可空
}
