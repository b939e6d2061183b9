/*
 * Carries one jbs string, which starts null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1302 {
	public String jbs;
}
