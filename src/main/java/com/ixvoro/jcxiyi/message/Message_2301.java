/*
 * Order request mixing types: ZFFS and ZSL are ints, the amounts are doubles, and tclist starts as
 * an empty list.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2301 {
	public String UserId;//可空
	public String SHDZ_ID;
	public String QWSHSJ;
	/**
	 * As an int this reads 0 when never set, which the comment maps to cash, so an unset value
	 * cannot be told apart from a cash choice.
	 */
	public int ZFFS;//支付方式 0现金 1微信 2支付宝
	public String BZ;
	public String DJQHM;
	public String SJ_ID;
	public int ZSL;
	public double ZJE;//总金额包含拖出费
	public double DJQJE;
	public double SYJBJE;
	public double DSFZFJE;
	public String SFSYDJQ;// 是否使用电金券
	public List<ddtcmodel> tclist = new ArrayList<ddtcmodel>();
}
