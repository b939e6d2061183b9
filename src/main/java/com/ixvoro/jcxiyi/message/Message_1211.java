/*
 * Pairs a DJQHM string with a UserId; both start null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1211 {
	public String DJQHM;
	public String UserId;
}
