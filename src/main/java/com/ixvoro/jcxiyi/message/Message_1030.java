/*
 * Holds one txdz string, which starts null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1030 {
	public String txdz;
}
