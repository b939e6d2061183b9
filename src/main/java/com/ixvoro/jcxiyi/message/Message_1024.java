/*
 * Carries a single State string, null until it is assigned.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1024 {
	public String State;
}
