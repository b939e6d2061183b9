package com.ixvoro.jcxiyi.message;

public class Message_2303 {
	public String UserId;//可空
	/**
	 * ZFFS defaults to 0, so an unset request reads as cash.
	 */
	public int ZFFS;//支付方式 0现金 1微信 2支付宝
	public double ZFJE;
	public double ZFZH;
	public String OrderNumber;
}
