/*
 * Optional UserId and PageCount strings, the same pair as Message_2307.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2315 {
	public String UserId;//可空
	public String PageCount;//可空
}
