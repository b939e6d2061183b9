/*
 * UserId and PageCount strings, with no initial values.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1303 {
	public String UserId;
	public String PageCount;
}
