/*
 * Carries a single State string, null until a caller assigns it.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1004 {

	public String State;
}
