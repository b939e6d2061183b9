/*
 * Carries only a CZDH string, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3004 {
	public String CZDH;//充值单号
}
