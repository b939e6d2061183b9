/*
 * A single State string field, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1106 {
	public String State;
}
