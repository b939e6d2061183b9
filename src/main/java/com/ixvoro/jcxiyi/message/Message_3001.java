/*
 * Carries only a UserId string, null until it is set.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3001 {
	public String UserId;
}
