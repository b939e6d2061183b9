/*
 * UserId and PageCount strings only; neither has a default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1207 {
	public String UserId;
	public String PageCount;
}
