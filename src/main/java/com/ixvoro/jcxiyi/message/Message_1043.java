/*
 * Like Message_1003 without OldPassword: only LoginName and NewPassword, both null at first.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1043 {
	public String LoginName;//注册才有 用手机号就可以了
	public String NewPassword;
	
}
