/*
 * Same shape as Message_1101: UserId and PageCount strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1103 {
	public String UserId;
	public String PageCount;
}
