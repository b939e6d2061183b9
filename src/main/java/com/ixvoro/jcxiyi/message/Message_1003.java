/*
 * Holds a LoginName with old and new password strings, all of them null at first.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1003 {

	public String LoginName;
	public String OldPassword;
	public String NewPassword;
}
