/*
 * Holds LoginName, Password and TJRSJH strings, none of them given a default value.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1015 {
	public String LoginName;//注册才有 用手机号就可以了
	public String Password;
	public String TJRSJH;
}
