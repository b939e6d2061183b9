/*
 * Carries one KSYCount value, held as a string rather than a number.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1210 {
	public String KSYCount;
}
