/*
 * UserId and PageCount with lat and lng, all four kept as strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1705 {

	public String UserId;
	public String PageCount;
	public String lat;
	public String lng;
}
