/*
 * Response envelope whose string fields all default to empty, except MD5, which starts null.
 */
package com.ixvoro.jcxiyi.message;

public class MessageResponse {
	public String MsgID = "";
	public String ErrCode = "";
	public String ErrMsg = "";
	public String MsgContent = "";
	public String MD5;
	public String ServerTime = "";
}
