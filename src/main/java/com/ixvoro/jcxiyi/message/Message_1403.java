/*
 * UserId and PageCount strings, both null at construction.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1403 {
	public String UserId;
	public String PageCount;
}
