/*
 * Holds UserId and one other string field, both starting null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1603 {
	public String UserId;
	public String id;
}
