/*
 * Optional UserId plus one other string field, both null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2007 {
	public String UserId;//可空
	public String id;
}
