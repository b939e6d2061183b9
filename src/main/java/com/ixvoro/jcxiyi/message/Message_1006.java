/*
 * Carries one string field, named in Chinese, whose default is null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1006 {

	public String 验证码;//长度6
}
