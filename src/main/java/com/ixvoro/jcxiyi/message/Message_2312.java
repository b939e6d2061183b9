/*
 * State defaults to an empty string, not null, unlike the other State holders.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2312 {
	public String State="";
}
