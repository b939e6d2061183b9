package com.ixvoro.jcxiyi.message;

public class Message_1023 {
	public String UserId;
	public String xm;
	public String xb;//0女 1男
	public String SJH;//手机号
	public String dz_wzms;//位置描述 例如2期3号楼 或者迎宾路到黑水路  可空
	public String dz_xxdz;//详细地址 可空
	public String dz_zb_lng;//坐标 可空
	public String dz_zb_lat;//坐标 可空
	public String pxh;//派系号
	/**
	 * MRDZ is text; compare it with "1" or "2" as stated.
	 */
	public String MRDZ;//默认地址 1是 2不是
}
