/*
 * Holds UserId and one other string field, neither initialised.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2101 {
	public String UserId;
	public String id;
}
