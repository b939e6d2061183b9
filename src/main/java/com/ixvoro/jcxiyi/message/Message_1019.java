/*
 * Carries only a UserId string, null until a caller sets it.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1019 {
	public String UserId;
}
