/*
 * A single State string field with no default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1028 {
	public String State;
}
