/*
 * One State string field, left null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1018 {
	public String State;
}
