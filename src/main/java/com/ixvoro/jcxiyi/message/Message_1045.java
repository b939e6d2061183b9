/*
 * Carries only a UserId string, with no default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1045 {
	public String UserId;
}
