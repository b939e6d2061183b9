package com.ixvoro.jcxiyi.message;

public class Message_1501 {

	public String UserId;
	/**
	 * fklx is text, so the listed codes compare as strings "0" to "3".
	 */
	public String fklx;//反馈类型 0广告 1账号安全 2垃圾信息 3其他
	public String sjhm;//手机号码
	public String fknr;//反馈内容
}
