/*
 * One State string field, null until it is set.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1212 {
	public String State;
}
