/*
 * Same four fields as Message_2001: optional UserId and PageCount, then lng and lat.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2003 {
	public String UserId;//可空
	public String PageCount;//可空
	public String lng;
	public String lat;
}
