/*
 * A CZDH string plus a UserId that its comment marks nullable.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3005 {
	public String UserId;//可空
	public String CZDH;//充值单号
}
