/*
 * Lowercase state string, matching Message_1702 rather than the State fields.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1704 {
	public String state;
}
