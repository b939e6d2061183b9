/*
 * A single State string field, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2304 {
	public String State;
}
