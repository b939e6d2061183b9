package com.ixvoro.jcxiyi.message;

public class Message_1017 {

	public String UserId;
	public String nc;
	/**
	 * The listed codes are text, so they compare as "0" and "1".
	 */
	public String xb;//性别 0女 1男
}
