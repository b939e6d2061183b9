/*
 * Pairs UserId with PageCount; both are held as strings, not numbers.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1101 {
	public String UserId;
	public String PageCount;
}
