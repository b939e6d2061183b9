/*
 * Carries only a UserId string, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1601 {
	public String UserId;
}
