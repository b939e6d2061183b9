/*
 * Carries one State string, null unless it is assigned.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1044 {
	public String State;
}
