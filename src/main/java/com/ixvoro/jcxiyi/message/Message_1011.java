/*
 * Four string fields, UserId and DeviceType among them, each starting as an empty string.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1011 {
	public String UserId = "";
	public String BaiduUserId = "";
	public String ChannelId = "";
	public String DeviceType = "";
}
