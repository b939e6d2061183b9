/*
 * Holds UserId and one other string field, both null at first.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1707 {
	public String UserId;
	public String id;
}
