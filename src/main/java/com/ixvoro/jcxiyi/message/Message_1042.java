package com.ixvoro.jcxiyi.message;

/**
 * 微信签名返回
 */
public class Message_1042 {
	public String appid;//appid 应用id
	public String partnerid;// 商户号
	public String prepayid;// 预付款
	/**
	 * Capitalised because package is a Java keyword; preset, so never null when built.
	 */
	public String Package = "Sign=WXPay";// 固定的字段：Sign=WXPay
	public String noncestr;// 随机字符串
	public String timestamp;// 时间戳
	public String sign;// 签名
}
