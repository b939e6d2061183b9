/*
 * One State string field with no initial value.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1016 {
	public String State;
}
