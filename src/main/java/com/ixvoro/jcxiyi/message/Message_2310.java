package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2310 {
	/**
	 * The line list starts empty; every other field here starts null.
	 */
	public String OrderNumber;
	public String ZT;
	public String ZJE;//包含拖出费
	/**
	 * ZFFS is text here but an int in Message_2301; compare with "1", not 1.
	 */
	public String ZFFS;//支付方式 0现金 1微信 2支付宝
	public String ID;//订单id  上传图片时用得着
	public String SFDP;//是 否点评 1是 0否
	public String SDSJ;//散单手机，用于退单查询
	public String SJSJ;//散单商家id，用于退单查询
	public String ZFSJ;//支付时间
	public String TJSJ;//提交时间
	public String WCSJ;//完成时间
	public String QWSHSJ;
	public String SHDZ_XM;
	public String SHDZ_XB;//0女 1男
	public String SHDZ_SJH;//手机号
	public String SHDZ_WZMS;//位置描述 例如2期3号楼 或者迎宾路到黑水路  可空
	public String SHDZ_XXDZ;//详细地址 可空
	public String SHDZ_ZB_lng;//坐标 可空
	public String SHDZ_ZB_lat;//坐标 可空
	public String BZ;
	public List<ddtcmodel1> list = new ArrayList<ddtcmodel1>();
}
