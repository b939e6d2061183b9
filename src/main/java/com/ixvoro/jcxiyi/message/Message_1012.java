/*
 * Carries a single State string that starts null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1012 {
	public String State;
}
