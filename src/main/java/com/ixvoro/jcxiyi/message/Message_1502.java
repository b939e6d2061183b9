/*
 * One State string field, null unless it is assigned.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1502 {
	public String State;
}
