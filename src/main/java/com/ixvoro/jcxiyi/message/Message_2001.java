/*
 * UserId and PageCount marked nullable, plus lng and lat coordinate strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2001 {
	public String UserId;//可空
	public String PageCount;//可空
	public String lng;
	public String lat;
}
