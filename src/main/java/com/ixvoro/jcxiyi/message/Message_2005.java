/*
 * The fields of Message_2001 plus an SJMC name string.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2005 {
	public String UserId;//可空
	public String PageCount;//可空
	public String lng;
	public String lat;
	public String SJMC;//商家名称
}
