/*
 * Carries a single SFSC string, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1708 {
	public String SFSC;
}
