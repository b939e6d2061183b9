/*
 * Same Chinese-named field as Message_1006, but it defaults to an empty string rather than null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1008 {

	public String 验证码="";//长度4
}
