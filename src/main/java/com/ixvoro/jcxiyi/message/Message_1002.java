package com.ixvoro.jcxiyi.message;

/**
 * Every field starts null; the nullable ones are marked where declared.
 */
public class Message_1002 {
	public String id;
	public String sjh;	//手机号
	public String jbs;		//门店为加盟商，jbs为员工，不为空员工表
	public String jfs;	//门店为加工商，jfs字段为维修师傅，不为空维修表
	public String txdz;	//可空
	public String xb;//可空
	public String nc;//可空
}
