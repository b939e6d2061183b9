/*
 * Holds UserId and one further string field, both null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1029 {
	public String UserId;
	public String tx;
}
