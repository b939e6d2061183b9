/*
 * Another OrderNumber and optional UserId pair, matching Message_2309 and Message_2317.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2319 {
	public String OrderNumber;
	public String UserId;//可空
}
