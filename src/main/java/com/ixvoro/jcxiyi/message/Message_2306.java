/*
 * One State string field, with no initial value.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2306 {
	public String State;
}
