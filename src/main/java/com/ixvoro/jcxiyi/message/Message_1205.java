/*
 * Another UserId and PageCount pair of strings, both starting null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1205 {
	public String UserId;
	public String PageCount;
}
