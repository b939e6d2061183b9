/*
 * Same two fields as Message_1101: UserId and PageCount strings.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1203 {
	public String UserId;
	public String PageCount;
}
