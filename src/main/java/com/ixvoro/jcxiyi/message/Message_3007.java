/*
 * Optional UserId plus a CZDH string, the same pair as Message_3005.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3007 {
	public String UserId;//可空
	public String CZDH;
}
