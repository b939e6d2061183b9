/*
 * Request envelope: MsgID, MsgContent and ClientTime default to empty strings, while MD5 and
 * VersionNumber start null.
 */
package com.ixvoro.jcxiyi.message;

public class MessageRequest {
	public String MsgID = "";
	public String MsgContent = "";
	public String MD5;
	public String ClientTime = "";
	public String VersionNumber;//协议版本
}
