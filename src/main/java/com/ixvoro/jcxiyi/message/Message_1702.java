/*
 * Carries a lowercase state string, unlike the State fields in sibling classes.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1702 {
	public String state;
}
