package com.ixvoro.jcxiyi.message;

public class Message_3006 {
	public String CZDH;
	public String CZFS;
	/**
	 * ZFJE is a string here, unlike the double CZJE in Message_3003.
	 */
	public String ZFJE;
	public String ID;//支付账户号
	public String ZT;//状态 0充值中  1成功 2失败 
	public String TJSJ;
}
